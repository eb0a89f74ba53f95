// Stands in for the app's back end (BuildConfig.API_DOMAIN): the state behind BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The back end's state in memory, seeded from the data file: the app content, its status, the
 * products, past orders, programs and users. Sessions and carts start empty. Every answer is
 * built from this state; logins, carts, delivery locations and program steps change it.
 */
final class BackendState {

    private static final String[] PROMO_LISTS = {"newest", "hot", "discounted", "promo"};

    private final JsonObject mData;
    private final Map<Long, JsonObject> mGadgets = new LinkedHashMap<>();
    private final Map<Long, JsonObject> mProducts = new HashMap<>();
    private final Set<String> mSessions = new HashSet<>();
    private final List<String> mDevices = new ArrayList<>();
    /**
     * Keyed by take-away gadget id and session token.
     */
    private final Map<String, Cart> mCarts = new HashMap<>();
    private long mNextItemId = 1;
    private long mNextLocationId = 1;

    BackendState(JsonObject data) {
        mData = data;
        for (JsonElement gadget : arr(obj(data, "content"), "gadgets")) {
            mGadgets.put(num(gadget.getAsJsonObject(), "id"), gadget.getAsJsonObject());
        }
        for (JsonElement product : arr(data, "products")) {
            mProducts.put(num(product.getAsJsonObject(), "id"), product.getAsJsonObject());
        }
        for (JsonElement user : arr(data, "users")) {
            for (JsonElement location : locations(user.getAsJsonObject())) {
                mNextLocationId = Math.max(mNextLocationId, num(location.getAsJsonObject(), "id") + 1);
            }
        }
    }

    JsonObject data() {
        return mData;
    }

    synchronized void checkApp(String apiVersion, String appUid) {
        if (!apiVersion.equals(str(mData, "api_version"))) {
            throw new BackendServer.ApiError(404, "unknown_api_version", "Unknown API version " + apiVersion + ".");
        }
        if (!appUid.equals(str(mData, "app_uid"))) {
            throw new BackendServer.ApiError(404, "unknown_app", "Unknown app " + appUid + ".");
        }
    }

    /**
     * The content with every gadget; a take-away gadget's available points are the logged-in
     * user's total. A blocked app answers the error "app_blocked".
     */
    synchronized JsonObject content(String loginToken) {
        if (bool(mData, "blocked")) {
            throw new BackendServer.ApiError(403, "app_blocked", "This app is blocked.");
        }
        JsonObject user = findUser(loginToken);
        JsonObject content = obj(mData, "content").deepCopy();
        JsonArray gadgets = new JsonArray();
        for (JsonObject gadget : mGadgets.values()) {
            gadgets.add(renderGadget(gadget, user));
        }
        content.add("gadgets", gadgets);
        return content;
    }

    synchronized JsonObject status() {
        return obj(mData, "status").deepCopy();
    }

    /**
     * Records a device's push token.
     */
    synchronized JsonObject registerDevice(JsonObject body) {
        String token = str(body, "token");
        if (token == null) {
            throw new BackendServer.ApiError(400, "invalid_token", "No token.");
        }
        mDevices.add(token);
        return body;
    }

    synchronized List<String> devices() {
        return new ArrayList<>(mDevices);
    }

    /**
     * Keeps a session token it gave out before, else gives a new one.
     */
    synchronized JsonObject credentials(JsonObject body) {
        String token = str(body, "api_session_token");
        if (token == null || !mSessions.contains(token)) {
            token = "session-" + UUID.randomUUID();
            mSessions.add(token);
        }
        JsonObject credentials = new JsonObject();
        credentials.addProperty("api_session_token", token);
        return credentials;
    }

    synchronized JsonObject gadget(long gadgetId, String loginToken) {
        return renderGadget(gadget(gadgetId), findUser(loginToken));
    }

    /**
     * The user's profile without password, token and locations, with the count of locations and
     * the total of the points.
     */
    synchronized JsonObject profile(String loginToken) {
        JsonObject user = user(loginToken);
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("token");
        profile.remove("delivery_locations");
        profile.addProperty("locations_count", locations(user).size());
        profile.addProperty("total_points", totalPoints(user));
        return profile;
    }

    synchronized JsonArray locations(String loginToken) {
        return locations(user(loginToken)).deepCopy();
    }

    /**
     * The profile of the user with this login and password, with the user's token.
     */
    synchronized JsonObject login(JsonObject body) {
        for (JsonElement element : arr(mData, "users")) {
            JsonObject user = element.getAsJsonObject();
            String login = str(body, "login");
            if (login != null && login.equals(str(user, "login")) && str(user, "password").equals(str(body, "password"))) {
                JsonObject profile = profile(str(user, "token"));
                profile.addProperty("token", str(user, "token"));
                return profile;
            }
        }
        throw new BackendServer.ApiError(400, "wrong_credentials", "Wrong login or password.");
    }

    /**
     * Sets the profile fields sent; the id, login token, password, points and locations stay.
     */
    synchronized JsonObject updateProfile(String loginToken, JsonObject body) {
        JsonObject user = user(loginToken);
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!Arrays.asList("id", "token", "password", "points", "delivery_locations").contains(entry.getKey())) {
                user.add(entry.getKey(), entry.getValue());
            }
        }
        return profile(loginToken);
    }

    /**
     * Sets new_password when current_password is the user's password.
     */
    synchronized JsonObject changePassword(String loginToken, JsonObject body) {
        JsonObject user = user(loginToken);
        if (!str(user, "password").equals(str(body, "current_password"))) {
            throw new BackendServer.ApiError(400, "wrong_password", "The current password is not right.");
        }
        user.addProperty("password", str(body, "new_password"));
        return profile(loginToken);
    }

    synchronized JsonObject createLocation(String loginToken, JsonObject body) {
        JsonObject location = body.deepCopy();
        location.addProperty("id", mNextLocationId++);
        locations(user(loginToken)).add(location);
        return location;
    }

    synchronized JsonObject updateLocation(String loginToken, long id, JsonObject body) {
        JsonArray locations = locations(user(loginToken));
        JsonObject location = body.deepCopy();
        location.addProperty("id", id);
        locations.set(locationIndex(locations, id), location);
        return location;
    }

    /**
     * Answers the location removed.
     */
    synchronized JsonObject removeLocation(String loginToken, long id) {
        JsonArray locations = locations(user(loginToken));
        return locations.remove(locationIndex(locations, id)).getAsJsonObject();
    }

    synchronized JsonObject participation(long gadgetId, long programId) {
        return renderParticipation(program(gadgetId, programId));
    }

    /**
     * Moves the program to its next step when the code is the current step's code. The step is
     * the number of codes accepted so far.
     */
    synchronized JsonObject nextStep(long gadgetId, long programId, JsonObject body) {
        JsonObject program = program(gadgetId, programId);
        JsonArray codes = arr(program, "codes");
        int step = (int) num(program, "step");
        if (step >= codes.size()) {
            throw new BackendServer.ApiError(400, "program_finished", "The program has no more steps.");
        }
        String code = str(body, "code");
        if (code == null || !code.equals(codes.get(step).getAsString())) {
            throw new BackendServer.ApiError(400, "wrong_code", "The code is not right.");
        }
        program.addProperty("step", step + 1);
        return renderParticipation(program);
    }

    private JsonObject program(long gadgetId, long programId) {
        JsonObject program = byId(arr(mData, "programs"), programId);
        if (program == null || num(program, "gadget_id") != gadgetId) {
            throw new BackendServer.ApiError(404, "program_not_found", "No program " + programId + ".");
        }
        return program;
    }

    /**
     * The program without its codes, and the step reached.
     */
    private static JsonObject renderParticipation(JsonObject program) {
        JsonObject programJson = new JsonObject();
        programJson.add("id", program.get("id"));
        programJson.addProperty("title", str(program, "title"));
        programJson.add("attached_gadget_id", program.get("attached_gadget_id"));
        JsonObject participation = new JsonObject();
        participation.add("program", programJson);
        participation.addProperty("step", num(program, "step"));
        return participation;
    }

    synchronized JsonObject showCart(long gadgetId, String session) {
        return renderCart(gadgetId, cart(gadgetId, session));
    }

    /**
     * Stores the order details sent and applies the quantities by item id; 0 removes a line.
     */
    synchronized JsonObject updateCart(long gadgetId, JsonObject body) {
        Cart cart = cart(gadgetId, str(body, "api_session_token"));
        JsonObject details = obj(body, "cart").deepCopy();
        JsonObject quantities = obj(details, "quantities");
        details.remove("quantities");
        Map<Long, Integer> byItemId = new HashMap<>();
        for (String kind : new String[]{"sizes", "products", "sub_products"}) {
            for (Map.Entry<String, JsonElement> entry : obj(quantities, kind).entrySet()) {
                byItemId.put(Long.parseLong(entry.getKey()), entry.getValue().getAsInt());
            }
        }
        applyQuantities(cart.mLines, byItemId);
        cart.mDetails = details;
        return renderCart(gadgetId, cart);
    }

    /**
     * Puts the items of a past order of this gadget back into the cart.
     */
    synchronized JsonObject reorder(long gadgetId, long orderId, JsonObject body) {
        Cart cart = cart(gadgetId, str(body, "api_session_token"));
        JsonObject order = byId(arr(mData, "orders"), orderId);
        if (order == null || num(order, "gadget_id") != gadgetId) {
            throw new BackendServer.ApiError(404, "order_not_found", "No order " + orderId + ".");
        }
        for (JsonElement element : arr(order, "items")) {
            JsonObject item = element.getAsJsonObject();
            long productId = num(item, "product_id");
            product(gadgetId, productId);
            JsonArray subProducts = arr(item, "sub_products");
            Line line = subProducts.size() == 0 ? cart.find(productId, num(item, "size_id")) : null;
            if (line == null) {
                line = new Line(mNextItemId++, productId, num(item, "size_id"));
                for (JsonElement sub : subProducts) {
                    Line subLine = new Line(mNextItemId++, num(sub.getAsJsonObject(), "id"), 0);
                    subLine.mQuantity = (int) num(sub.getAsJsonObject(), "quantity");
                    line.mSubs.add(subLine);
                }
                cart.mLines.add(line);
            }
            line.mQuantity += (int) num(item, "quantity");
        }
        return renderCart(gadgetId, cart);
    }

    /**
     * Turns the cart into a new order of the gadget (numbered after the last order) with the
     * payment and the order details last sent, and empties the cart.
     */
    synchronized JsonObject placeOrder(long gadgetId, JsonObject body) {
        Cart cart = cart(gadgetId, str(body, "api_session_token"));
        if (cart.mLines.isEmpty()) {
            throw new BackendServer.ApiError(400, "cart_empty", "The cart is empty.");
        }
        JsonArray orders = arr(mData, "orders");
        long id = 1;
        for (JsonElement order : orders) {
            id = Math.max(id, num(order.getAsJsonObject(), "id") + 1);
        }
        JsonArray items = new JsonArray();
        for (Line line : cart.mLines) {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", line.mProductId);
            item.addProperty("size_id", line.mSizeId);
            item.addProperty("quantity", line.mQuantity);
            JsonArray subProducts = new JsonArray();
            for (Line sub : line.mSubs) {
                JsonObject subProduct = new JsonObject();
                subProduct.addProperty("id", sub.mProductId);
                subProduct.addProperty("quantity", sub.mQuantity);
                subProducts.add(subProduct);
            }
            item.add("sub_products", subProducts);
            items.add(item);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("number", id);
        order.addProperty("gadget_id", gadgetId);
        order.add("items", items);
        order.addProperty("payment", str(body, "payment"));
        order.add("details", cart.mDetails);
        orders.add(order);
        mData.add("orders", orders);
        cart.mLines.clear();
        cart.mDetails = null;
        return order;
    }

    /**
     * Adds one of a product (refused while the cart holds all that remains of a limited product)
     * or removes one.
     */
    synchronized JsonObject addRemoveFast(long gadgetId, JsonObject body) {
        Cart cart = cart(gadgetId, str(body, "api_session_token"));
        long productId = num(body, "product_id");
        JsonObject product = product(gadgetId, productId);
        Line line = cart.find(productId, 0);
        int added = 0;
        int removed = 0;
        if (bool(body, "is_added")) {
            int inCart = line == null ? 0 : line.mQuantity;
            if (bool(product, "remaining_qty_not_limited") || inCart < num(product, "remaining_qty")) {
                if (line == null) {
                    line = new Line(mNextItemId++, productId, 0);
                    cart.mLines.add(line);
                }
                line.mQuantity++;
                added = 1;
            }
        } else if (line != null) {
            line.mQuantity--;
            removed = 1;
            if (line.mQuantity <= 0) {
                cart.mLines.remove(line);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("items_added", added);
        answer.addProperty("items_removed", removed);
        return answer;
    }

    /**
     * Product id to count in this session's carts of the gadget and of the shops its promo lists
     * name.
     */
    synchronized JsonObject promoCart(long gadgetId, String session) {
        JsonObject gadget = gadget(gadgetId);
        checkSession(session);
        Set<Long> shopIds = new HashSet<>();
        shopIds.add(gadgetId);
        for (String list : PROMO_LISTS) {
            for (JsonElement promoGadget : arr(gadget, list)) {
                shopIds.add(num(promoGadget.getAsJsonObject(), "id"));
            }
        }
        JsonObject products = new JsonObject();
        for (long shopId : shopIds) {
            Cart cart = mCarts.get(shopId + " " + session);
            for (Line line : cart != null ? cart.mLines : new ArrayList<Line>()) {
                String productId = String.valueOf(line.mProductId);
                products.addProperty(productId, num(products, productId) + line.mQuantity);
            }
        }
        JsonObject promoCarts = new JsonObject();
        promoCarts.add("products", products);
        return promoCarts;
    }

    /**
     * A gadget as the content sends it: the promo lists expanded to PromoGadgets with their
     * products, and every list present, even when empty.
     */
    private JsonObject renderGadget(JsonObject gadget, JsonObject user) {
        JsonObject rendered = gadget.deepCopy();
        rendered.add("items", arr(gadget, "items").deepCopy());
        for (String list : PROMO_LISTS) {
            JsonArray promoGadgets = new JsonArray();
            for (JsonElement promoGadget : arr(gadget, list)) {
                promoGadgets.add(renderPromoGadget(promoGadget.getAsJsonObject()));
            }
            rendered.add(list, promoGadgets);
        }
        if ("take_away".equals(str(gadget, "key"))) {
            rendered.addProperty("available_points", user != null ? totalPoints(user) : 0);
        }
        return rendered;
    }

    /**
     * A promo list entry {id: shop gadget id, items: [product ids]} as a PromoGadget: the shop's
     * title and currency, and the products.
     */
    private JsonObject renderPromoGadget(JsonObject entry) {
        long shopId = num(entry, "id");
        JsonObject shop = mGadgets.get(shopId);
        if (shop == null) {
            throw new IllegalStateException("promo list names no gadget " + shopId);
        }
        JsonObject settings = new JsonObject();
        settings.add("currency", obj(shop, "settings").get("currency"));
        JsonArray items = new JsonArray();
        for (JsonElement productId : arr(entry, "items")) {
            items.add(renderProduct(product(shopId, productId.getAsLong())));
        }
        JsonObject promoGadget = new JsonObject();
        promoGadget.addProperty("id", shopId);
        promoGadget.addProperty("title", str(shop, "title"));
        promoGadget.add("settings", settings);
        promoGadget.add("items", items);
        return promoGadget;
    }

    private static JsonObject renderProduct(JsonObject product) {
        JsonObject rendered = product.deepCopy();
        rendered.add("priced_sizes", arr(product, "priced_sizes").deepCopy());
        rendered.add("subproducts", arr(product, "subproducts").deepCopy());
        return rendered;
    }

    /**
     * The cart lines with their products, prices and sub-products, and the gadget's tax settings.
     */
    private JsonObject renderCart(long gadgetId, Cart cart) {
        JsonArray items = new JsonArray();
        for (Line line : cart.mLines) {
            JsonObject product = mProducts.get(line.mProductId);
            JsonObject size = byId(arr(product, "priced_sizes"), line.mSizeId);
            double price = size != null ? dbl(size, "price") : dbl(product, "price");
            double initialPrice = size != null ? price : Math.max(price, dbl(product, "initial_price"));
            JsonObject item = cartItem(line, renderProduct(product), price, initialPrice);
            if (size != null) {
                item.add("size", size.deepCopy());
            }
            JsonArray subProducts = new JsonArray();
            for (Line subLine : line.mSubs) {
                JsonObject sub = byId(arr(product, "subproducts"), subLine.mProductId);
                subProducts.add(cartItem(subLine, sub.deepCopy(), dbl(sub, "price"), dbl(sub, "price")));
            }
            item.add("sub_products", subProducts);
            items.add(item);
        }
        JsonObject settings = obj(mGadgets.get(gadgetId), "settings");
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("tax_percent", dbl(settings, "tax_percent"));
        answer.addProperty("tax_is_included", bool(settings, "tax_is_included"));
        answer.addProperty("tax_title", str(settings, "tax_title"));
        answer.add("details", cart.mDetails);
        return answer;
    }

    private static JsonObject cartItem(Line line, JsonObject product, double price, double initialPrice) {
        JsonObject item = new JsonObject();
        item.addProperty("item_id", line.mItemId);
        item.add("product", product);
        item.addProperty("price", price);
        item.addProperty("initial_price", initialPrice);
        item.addProperty("quantity", line.mQuantity);
        return item;
    }

    private static void applyQuantities(List<Line> lines, Map<Long, Integer> byItemId) {
        for (Iterator<Line> iterator = lines.iterator(); iterator.hasNext(); ) {
            Line line = iterator.next();
            Integer quantity = byItemId.get(line.mItemId);
            if (quantity != null) {
                line.mQuantity = quantity;
            }
            if (line.mQuantity <= 0) {
                iterator.remove();
            } else {
                applyQuantities(line.mSubs, byItemId);
            }
        }
    }

    private JsonObject gadget(long gadgetId) {
        JsonObject gadget = mGadgets.get(gadgetId);
        if (gadget == null) {
            throw new BackendServer.ApiError(404, "gadget_not_found", "No gadget " + gadgetId + ".");
        }
        return gadget;
    }

    /**
     * The cart of a take-away gadget for a session given out by credentials.
     */
    private Cart cart(long gadgetId, String session) {
        JsonObject gadget = mGadgets.get(gadgetId);
        if (gadget == null || !"take_away".equals(str(gadget, "key"))) {
            throw new BackendServer.ApiError(404, "gadget_not_found", "No take-away gadget " + gadgetId + ".");
        }
        checkSession(session);
        String key = gadgetId + " " + session;
        Cart cart = mCarts.get(key);
        if (cart == null) {
            cart = new Cart();
            mCarts.put(key, cart);
        }
        return cart;
    }

    private void checkSession(String session) {
        if (session == null || !mSessions.contains(session)) {
            throw new BackendServer.ApiError(400, "invalid_session", "Unknown session token.");
        }
    }

    /**
     * A product of the shop with the given gadget id.
     */
    private JsonObject product(long shopId, long productId) {
        JsonObject product = mProducts.get(productId);
        if (product == null || num(product, "added_widget_id") != shopId) {
            throw new BackendServer.ApiError(404, "product_not_found", "No product " + productId + ".");
        }
        return product;
    }

    /**
     * The user with this login token, or null.
     */
    private JsonObject findUser(String loginToken) {
        for (JsonElement user : arr(mData, "users")) {
            if (loginToken != null && loginToken.equals(str(user.getAsJsonObject(), "token"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String loginToken) {
        JsonObject user = findUser(loginToken);
        if (user == null) {
            throw new BackendServer.ApiError(401, "unauthorized", "Please log in.");
        }
        return user;
    }

    private static JsonArray locations(JsonObject user) {
        if (!user.has("delivery_locations")) {
            user.add("delivery_locations", new JsonArray());
        }
        return user.getAsJsonArray("delivery_locations");
    }

    private static int locationIndex(JsonArray locations, long id) {
        for (int i = 0; i < locations.size(); i++) {
            if (num(locations.get(i).getAsJsonObject(), "id") == id) {
                return i;
            }
        }
        throw new BackendServer.ApiError(404, "location_not_found", "No delivery location " + id + ".");
    }

    private static int totalPoints(JsonObject user) {
        int total = 0;
        for (JsonElement points : arr(user, "points")) {
            total += (int) num(points.getAsJsonObject(), "amount");
        }
        return total;
    }

    private static JsonObject byId(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (num(element.getAsJsonObject(), "id") == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement value(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element == null ? null : element.getAsString();
    }

    private static long num(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element == null ? 0L : element.getAsLong();
    }

    private static double dbl(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element == null ? 0d : element.getAsDouble();
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element != null && element.getAsBoolean();
    }

    private static JsonObject obj(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element == null ? new JsonObject() : element.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject object, String key) {
        JsonElement element = value(object, key);
        return element == null ? new JsonArray() : element.getAsJsonArray();
    }

    /**
     * The lines of one cart and the order details last sent for it.
     */
    private static class Cart {

        private final List<Line> mLines = new ArrayList<>();
        private JsonObject mDetails;

        /**
         * The line of this product and size without sub-products, or null.
         */
        private Line find(long productId, long sizeId) {
            for (Line line : mLines) {
                if (line.mProductId == productId && line.mSizeId == sizeId && line.mSubs.isEmpty()) {
                    return line;
                }
            }
            return null;
        }
    }

    /**
     * A cart line: a product (for a sub-product line, the sub-product), its size id (0 for none)
     * and quantity.
     */
    private static class Line {

        private final long mItemId;
        private final long mProductId;
        private final long mSizeId;
        private int mQuantity;
        private final List<Line> mSubs = new ArrayList<>();

        private Line(long itemId, long productId, long sizeId) {
            mItemId = itemId;
            mProductId = productId;
            mSizeId = sizeId;
        }
    }
}
