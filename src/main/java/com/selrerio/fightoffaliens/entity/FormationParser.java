/*
 * Reads a FormationData from a JSON string or file through one shared libGDX Json reader; JSON
 * fields that FormationData lacks are skipped instead of raising an error.
 */
package com.selrerio.fightoffaliens.entity;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

public class FormationParser {
    private static Json JSON_PARSER = new Json();

    static {
        JSON_PARSER.setIgnoreUnknownFields(true);
    }

    public static FormationData parse(String json) {
        return JSON_PARSER.fromJson(FormationData.class, json);
    }

    public static FormationData parse(FileHandle json) {
        return JSON_PARSER.fromJson(FormationData.class, json);
    }
}
