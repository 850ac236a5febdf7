/*
 * Turns layout and view-id names into resource ids of the running app; getIdentifier answers 0 for
 * an unknown name.
 */
package com.teltavel.bomfab.utils;

import indo.begaldev.whatsapp.application.Global;

public class Tools {
    /**
     * Needs Global's context to be set before the first call.
     */
    public static int intLayout(String name) {
        return Global.getContext().getResources().getIdentifier(name, "layout", Global.getContext().getPackageName());
    }

    public static int intId(String name) {
        return Global.getContext().getResources().getIdentifier(name, "id", Global.getContext().getPackageName());
    }
}
