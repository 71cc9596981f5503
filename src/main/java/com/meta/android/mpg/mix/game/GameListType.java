/*
 * Names three game list kinds, each carrying a type string equal to its constant name.
 */
package com.meta.android.mpg.mix.game;

import java.util.ArrayList;
import java.util.List;

public enum GameListType {
    GAME_LIST("GAME_LIST"),
    FREE_SKIN("FREE_SKIN"),
    H5("H5");

    private String type;

    GameListType(String type) {
        this.type = type;
    }

    public static List<String> getTypeList() {
        // Builds a new list on each call, in declaration order: GAME_LIST, FREE_SKIN, H5.
        List<String> list = new ArrayList<>();
        for (GameListType g : GameListType.values()) {
            list.add(g.getType());
        }
        return list;
    }

    public String getType() {
        return type;
    }
}
