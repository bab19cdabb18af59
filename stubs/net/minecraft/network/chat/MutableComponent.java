// Stand-in of the host (Minecraft's chat components), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** The one concrete component: either a literal text or a translation key with its arguments. */
public class MutableComponent implements Component {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style changed = style;
        for (ChatFormatting format : formats) changed = changed.applyFormat(format);
        return setStyle(changed);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Resolved at each call, so the text follows the language table rather than the creation time. */
    private String translate() {
        Matcher placeholder = PLACEHOLDER.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (placeholder.find()) {
            String found = placeholder.group();
            if (found.equals("%%")) {
                placeholder.appendReplacement(out, "%");
                continue;
            }
            int index = placeholder.group(1) != null ? Integer.parseInt(placeholder.group(1)) - 1 : next++;
            // Unlike the host, an index beyond the arguments leaves only that one placeholder as
            // written here; the host treats it as a format error and shows the whole translation
            // text unresolved.
            Object arg = index < args.length ? args[index] : found;
            String argText = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            placeholder.appendReplacement(out, Matcher.quoteReplacement(argText));
        }
        return placeholder.appendTail(out).toString();
    }

    @Override
    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    @Override
    public Style getStyle() { return style; }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(text, that.text) && Objects.equals(key, that.key)
                && Arrays.equals(args, that.args) && siblings.equals(that.siblings) && style.equals(that.style);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings, style); }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{key=" + key + ", args=" + Arrays.toString(args) + "}")
                + (style.equals(Style.EMPTY) ? "" : style) + (siblings.isEmpty() ? "" : siblings);
    }
}
