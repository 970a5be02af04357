/*
 * Eight named languages, then UNKNOWN; ordinals follow this declaration order.
 */
package app.model;

public enum Language {

    ENGLISH,
    HINDI,
    KANNADA,
    TAMIL,
    BENGALI,
    MARATHI,
    MALAYALAM,
    TELUGU,
    UNKNOWN;

    Language() { }
}
