/*
 * Turns a JSON object of per-service binding entries into a serializable record of which external
 * accounts are linked and under what account name. fromJson fetches every entry first. It then
 * copies each entry's isBind flag and otherAccountName into the matching pair of fields. Every
 * entry has the same shape, and only "bindPlay" may be absent.
 */
package com.mf.sdk.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountBindInfo implements Serializable {

    /**
     * Each flag stays false until fromJson sets it, and fromJson sets it true only when that
     * entry's isBind equals 1.
     */
    private boolean fbBound = false;
    private boolean emailBound = false;
    private boolean googleBound = false;
    private boolean naverBound = false;
    private boolean twitterBound = false;
    private boolean lineBound = false;
    private boolean vkBound = false;
    private boolean playBound = false;
    private boolean gameCenterBound = false;

    private String statusCode = "0";

    /**
     * Each name holds the entry's otherAccountName exactly as read, so an unbound entry can still
     * carry a non-empty name.
     */
    private String fbAccountName = "";
    private String emailAccountName = "";
    private String googleAccountName = "";
    private String naverAccountName = "";
    private String twitterAccountName = "";
    private String lineAccountName = "";
    private String vkAccountName = "";
    private String playAccountName = "";
    private String gameCenterAccountName = "";


    public static AccountBindInfo fromJson(JSONObject json) throws JSONException {
        // A null argument returns null instead of throwing, so callers must check the result.
        if (json == null) {
            return null;
        }

        // All lookups run before the instance is created, so a missing key or a non-object value
        // throws JSONException and no partly filled object is returned.
        JSONObject fb = json.getJSONObject("bindFB");
        JSONObject email = json.getJSONObject("bindEmail");
        JSONObject google = json.getJSONObject("bindGoogle");
        JSONObject naver = json.getJSONObject("bindNaver");
        JSONObject gameCenter = json.getJSONObject("bindGameCenter");
        JSONObject twitter = json.getJSONObject("bindTwitter");
        JSONObject line = json.getJSONObject("bindLine");
        JSONObject vk = json.getJSONObject("bindVK");
        JSONObject play = null;
        // "bindPlay" is optional; fall back to an unbound entry
        if (json.has("bindPlay")) {
            play = json.getJSONObject("bindPlay");
        } else {
            play = new JSONObject("{\"isBind\":0,\"otherAccountName\":\"\"}");
        }

        AccountBindInfo data = new AccountBindInfo();

        // Any isBind other than 1 reads as unbound; for example
        // {"isBind":1,"otherAccountName":"a"} gives fbBound true and fbAccountName "a", while
        // isBind 2 gives false.
        data.fbBound = 1 == fb.getInt("isBind");
        data.fbAccountName = fb.getString("otherAccountName");
        data.emailBound = 1 == email.getInt("isBind");
        data.emailAccountName = email.getString("otherAccountName");
        data.googleBound = 1 == google.getInt("isBind");
        data.googleAccountName = google.getString("otherAccountName");
        data.playBound = 1 == play.getInt("isBind");
        data.playAccountName = play.getString("otherAccountName");

        data.naverBound = 1 == naver.getInt("isBind");
        data.naverAccountName = naver.getString("otherAccountName");
        data.gameCenterBound = 1 == gameCenter.getInt("isBind");
        data.gameCenterAccountName = gameCenter.getString("otherAccountName");
        data.twitterBound = 1 == twitter.getInt("isBind");
        data.twitterAccountName = twitter.getString("otherAccountName");
        data.lineBound = 1 == line.getInt("isBind");
        data.lineAccountName = line.getString("otherAccountName");
        data.vkBound = 1 == vk.getInt("isBind");
        data.vkAccountName = vk.getString("otherAccountName");
        return data;
    }

}
