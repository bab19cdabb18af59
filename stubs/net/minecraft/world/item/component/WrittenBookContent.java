// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

/** A signed book's title, author, generation and pages. */
public record WrittenBookContent(Filterable<String> title, String author, int generation, List<? extends Filterable<? extends Component>> pages, boolean resolved) {
    /** Pages are saved as their plain text, which is all a literal page holds. */
    public static final Codec<WrittenBookContent> CODEC = Codec.of(content -> {
        var tag = new CompoundTag();
        tag.putString("title", content.title.raw());
        tag.putString("author", content.author);
        tag.putInt("generation", content.generation);
        tag.putBoolean("resolved", content.resolved);
        var pages = new ListTag();
        // Only each raw page's plain string is saved, so styling and any filtered variant are
        // lost, as is the title's filtered text; Minecraft's codec keeps whole components with
        // their filtered forms.
        content.pages.forEach(page -> pages.add(new StringTag(page.raw().getString())));
        tag.put("pages", pages);
        return tag;
    }, tag -> {
        var compound = (CompoundTag) tag;
        var list = (ListTag) compound.get("pages");
        var pages = new ArrayList<Filterable<Component>>();
        for (int index = 0; list != null && index < list.size(); index++) pages.add(Filterable.passThrough(Component.literal(((StringTag) list.get(index)).value())));
        return new WrittenBookContent(Filterable.passThrough(compound.getStringOr("title", "")), compound.getStringOr("author", ""), compound.getIntOr("generation", 0), pages, compound.getBooleanOr("resolved", false));
    });

    public List<Component> getPages(boolean filter) { return pages.stream().<Component>map(page -> page.get(filter)).toList(); }
}
