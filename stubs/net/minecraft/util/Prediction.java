// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.util;

/** Whether the client predicts an action or waits for the server. */
public enum Prediction { SERVER_ONLY, CLIENT_PREDICTED }
