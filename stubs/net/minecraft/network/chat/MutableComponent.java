// Stand-in for Minecraft: a component that can be styled.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern SLOT = Pattern.compile("%%|%(?:(\\d{1,9})\\$)?s");
    private final String text, key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    /**
     * The formats are stored but nothing here reads them; in the game they colour and format the
     * text when shown.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { style.addAll(List.of(formats)); return this; }
    public String getKey() { return key; }
    @Override public String getString() {
        if (key == null) return text;
        StringBuilder out = new StringBuilder();
        Matcher m = SLOT.matcher(Language.getInstance().getOrDefault(key));
        int next = 0;
        while (m.find()) {
            int i = m.group().equals("%%") ? -2 : m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
            Object a = i >= 0 && i < args.length ? args[i] : i == -2 ? "%" : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(a instanceof Component c ? c.getString() : String.valueOf(a)));
        }
        return m.appendTail(out).toString();
    }
    @Override public String toString() { return getString(); }
}
