/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the signed-in player.
 */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;
    private final int playerLevel;
    private final int isAuth;
    private final String ts;
    private final String gameAuthSign;

    public GameUserData(String playerId, String displayName, int playerLevel, int isAuth, String ts, String gameAuthSign) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.playerLevel = playerLevel;
        this.isAuth = isAuth;
        this.ts = ts;
        this.gameAuthSign = gameAuthSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getTs() {
        return ts;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }
}
