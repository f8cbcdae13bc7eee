/*
 * Loads the emoji catalogue once, in the singleton's constructor, into a list of tabs and a
 * category-ordered map of emoji items. Lookups by category, by name, and by category plus code
 * read only these in-memory structures. Any failure while reading or parsing is printed and
 * swallowed. The manager then keeps whatever groups were loaded before the error, possibly none.
 */
package com.talnodex.im.emoji;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.im.emoji.model.entity.EmojiTab;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiView;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情目录：assets/emoji/catalogue.json 列出各分组（category、标签图标icon即drawable名、表情emojis的code与name），
 * 表情图为 assets/emoji/分组/code.png；输入框中的表情以其name（如“[微笑]”）表示。
 */
public class EmojiManager {
    private static final String CATALOGUE = "emoji/catalogue.json";
    private static EmojiManager instance;

    private final List<EmojiTab> tabs = new ArrayList<>();
    /**
     * LinkedHashMap keeps groups in catalogue order, so findByName searches them in that order and
     * the first match wins.
     */
    private final Map<String, List<DefaultEmojiView.EmojiItem>> emojis = new LinkedHashMap<>();

    /**
     * The context from the first call decides what is loaded; later calls ignore their argument
     * apart from dereferencing it.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    private EmojiManager(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CATALOGUE), StandardCharsets.UTF_8)) {
            // The catalogue root must be a JSON array; anything else throws and leaves both
            // collections empty.
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject group = element.getAsJsonObject();
                String category = group.get("category").getAsString();
                // getIdentifier returns 0 when no drawable has that name, so a tab can carry icon
                // 0.
                int icon = context.getResources().getIdentifier(group.get("icon").getAsString(), "drawable", context.getPackageName());
                tabs.add(new EmojiTab(category, icon));
                List<DefaultEmojiView.EmojiItem> items = new ArrayList<>();
                JsonArray list = group.getAsJsonArray("emojis");
                for (JsonElement entry : list) {
                    DefaultEmojiView.EmojiItem item = new DefaultEmojiView.EmojiItem(category, entry.getAsJsonObject().get("code").getAsString());
                    item.setName(entry.getAsJsonObject().get("name").getAsString());
                    items.add(item);
                }
                // If a category appears twice, it adds two tabs, but the second item list replaces
                // the first in the map.
                emojis.put(category, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<EmojiTab> getTabs() {
        return tabs;
    }

    public List<DefaultEmojiView.EmojiItem> getEmojis(String category) {
        List<DefaultEmojiView.EmojiItem> items = emojis.get(category);
        // An unknown category yields an immutable empty list rather than null.
        return items == null ? Collections.<DefaultEmojiView.EmojiItem>emptyList() : items;
    }

    /**
     * 名为name的表情（如“[微笑]”），没有时为null
     */
    public DefaultEmojiView.EmojiItem findByName(String name) {
        // Linear scan over every group and item; a duplicate name resolves to the earliest one in
        // catalogue order.
        for (List<DefaultEmojiView.EmojiItem> items : emojis.values()) {
            for (DefaultEmojiView.EmojiItem item : items) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 表情图在assets中的路径；目录中没有该表情时为null
     */
    public String getEmojiPath(String category, String code) {
        for (DefaultEmojiView.EmojiItem item : getEmojis(category)) {
            if (item.getCode().equals(code)) {
                // A path is built only for a code listed under that category, e.g. category
                // "default" and code "001" give "emoji/default/001.png".
                return "emoji/" + category + "/" + code + ".png";
            }
        }
        return null;
    }
}
