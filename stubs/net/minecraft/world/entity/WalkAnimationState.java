// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity;

/** How fast the legs swing, eased toward the target speed. */
public class WalkAnimationState {
    private float speed, position;

    public float speed() { return speed; }
    public float position() { return position; }

    public void update(float target, float factor, float positionScale) {
        speed += (target - speed) * factor;
        position += speed * positionScale;
    }
}
