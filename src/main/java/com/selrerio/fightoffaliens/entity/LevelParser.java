/*
 * Reads a LevelData from a JSON string or file through one shared libGDX Json reader that skips
 * JSON fields LevelData does not declare.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

public class LevelParser {
    private static Json JSON_PARSER = new Json();

    static {
        JSON_PARSER.setIgnoreUnknownFields(true);
    }

    public static LevelData parse(String json) {
        return JSON_PARSER.fromJson(LevelData.class, json);
    }

    public static LevelData parse(FileHandle json) {
        return JSON_PARSER.fromJson(LevelData.class, json);
    }
}
