/*
 * Stand-in for the HMS sign-in, payment and real-name SDK (its services are not rebuilt): the role info the game saves.
 */
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
    public String sociaty;
}
