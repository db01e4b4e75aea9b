/*
 * Describes one language choice: its display name, language and country codes, a matching Locale
 * and a selection flag.
 */
package com.lorrenia.starmaker.setting.language.locale;

import java.util.Locale;

public final class LanguageInfo {

    public String language;
    public String country;
    public String name;
    public Locale locale;
    public boolean selected = false;

    public LanguageInfo(String nameValue, String language, String country) {
        this.language = language;
        this.country = country;
        this.name = nameValue;
        // The Locale is built once here; later edits to language or country do not update it.
        this.locale = new Locale(language, country);
    }
}
