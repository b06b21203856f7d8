// Stand-in for the ad server that runs the server-to-server (S2S) auctions (not available: the app
// holds no address for it): one bid per request, at AdStandIn.price, whose markup names the token;
// no bid under the floor a request sends; an OpenRTB request (no token) gets the markup given for its
// material type, and no bid without one.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BidServer {
    private static int bids;
    /** The OpenRTB demand's markup by material type (1 HTML, 3 VAST), as a run or test gave it. */
    public static final Map<Integer, String> openRtbMarkup = new ConcurrentHashMap<>();

    private BidServer() {
    }

    /** Answers a bid request (JSON) with a bid (JSON), or null for no bid (NO_FILL or no token; OpenRTB: no markup). */
    public static synchronized String bid(String requestJson) {
        try {
            JSONObject request = new JSONObject(requestJson);
            String token = request.optString("token");
            String markup = request.optInt("openRtb") == 1 ? openRtbMarkup.get(request.optInt("materialType")) : null;
            if (request.optInt("openRtb") == 1 ? markup == null : !AdStandIn.fills() || token.isEmpty()) return null;
            if (request.optBoolean("s2s_return_floor_price") && AdStandIn.price < request.optDouble("bidFloor")) return null;
            JSONObject bid = new JSONObject();
            bid.put("bidId", "bid-" + (++bids));
            bid.put("price", AdStandIn.price);
            bid.put("payLoad", "markup:" + request.optString("placementId") + ":" + token);
            bid.put("adm", markup == null ? "" : markup);
            bid.put("nurl", "");
            bid.put("lurl", "");
            bid.put("burl", "");
            return bid.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
