// Stand-in for the ad server that runs the server-to-server (S2S) auctions (not available: the app
// holds no address for it): one bid per request, at AdStandIn.price, whose markup names the token;
// no bid under the floor a request sends.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidServer {
    private static int bids;

    private BidServer() {
    }

    /** Answers a bid request (JSON) with a bid (JSON), or null for no bid (NO_FILL, or no token). */
    public static synchronized String bid(String requestJson) {
        try {
            JSONObject request = new JSONObject(requestJson);
            String token = request.optString("token");
            if (!AdStandIn.fills() || token.isEmpty()) return null;
            if (request.optBoolean("s2s_return_floor_price") && AdStandIn.price < request.optDouble("bidFloor")) return null;
            JSONObject bid = new JSONObject();
            bid.put("bidId", "bid-" + (++bids));
            bid.put("price", AdStandIn.price);
            bid.put("payLoad", "markup:" + request.optString("placementId") + ":" + token);
            bid.put("adm", "");
            bid.put("nurl", "");
            bid.put("lurl", "");
            bid.put("burl", "");
            return bid.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
