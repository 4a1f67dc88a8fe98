/* Stand-in for material-dialogs 0.9 (its AAR needs the old support library): the three buttons. */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
