/*
 * Checks that the role button is refused with a toast before login and, once the player is logged
 * in, sends the role to role/auth and keeps it in RoleInfo.
 */
package com.obtazo.sdk.game;

import com.obtazo.sdk.sdk_core.module.inner.info.RoleInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RoleReportTest extends GameCase {
    @Test
    public void subUserInfoSendsTheRoleKeepsItAndShowsARefusal() {
        startGame();
        click("subUserInfo");
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        loggedIn();
        // The role type typed into the game's field arrives lower-cased on the server, as
        // level_up.
        game.roleType.setText("LEVEL_UP");
        // Counts the earlier role/auth requests, so the new one is picked by index.
        int before = server.received("role/auth").size();
        click("subUserInfo");
        waitFor("role/auth", () -> server.received("role/auth").size() > before);
        Map<String, String> role = server.received("role/auth").get(before);
        assertEquals("level_up s1 r1001 勇者 12", role.get("type") + " " + role.get("game_sid") + " "
                + role.get("role_id") + " " + role.get("role_name") + " " + role.get("role_level"));
        assertEquals("s1 r1001", RoleInfo.getInstance().getGame_sid() + " " + RoleInfo.getInstance().getRole_id());
    }
}
