/*
 * Boolean test "new_business_profile_info_view_enabled" that stays false until a stored or server
 * value turns it on.
 */
package com.lanvedor.abtest;

public final class NewBusinessProfileInfoViewEnabled extends AbTestValue<Boolean> {
    public static NewBusinessProfileInfoViewEnabled INSTANCE = new NewBusinessProfileInfoViewEnabled();

    public NewBusinessProfileInfoViewEnabled() {
        super("new_business_profile_info_view_enabled", "new_business_profile_info_view_enabled", 1, false);
    }
}
