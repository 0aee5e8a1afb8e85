/*
 * Converts values between the React Native bridge types and the Insider SDK types. JSON results
 * from the SDK become WritableMap and WritableArray trees, and App Cards errors become a map with
 * a code and a message. Bridge maps and arrays from JavaScript become Java maps, arrays, events
 * and products. Most converters catch every exception, record it through
 * Insider.Instance.putException and return whatever they built up to that point. createEvent and
 * createProduct instead let failures reach the caller.
 */
package com.useinsider.react;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.useinsider.insider.AppCardsException;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderEvent;
import com.useinsider.insider.InsiderProduct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RNInsiderConverter {

    /**
     * A null exception yields code "unknown" and the generic message. A non-null exception with a
     * null message keeps its own code but gets the generic message.
     */
    public static WritableMap errorToMap(AppCardsException exception) {
        WritableMap map = new WritableNativeMap();
        map.putString("code", exception != null ? errorCodeName(exception) : "unknown");
        map.putString("message", exception != null && exception.getMessage() != null
                ? exception.getMessage() : "An unexpected error occurred.");
        return map;
    }

    /**
     * Nested JSONObject and JSONArray values are converted recursively, so the result keeps the
     * whole tree shape.
     */
    public static WritableArray convertJsonArray(JSONArray jsonArray) {
        WritableArray array = new WritableNativeArray();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object value = jsonArray.get(i);
                if (value instanceof JSONObject) {
                    array.pushMap(convertJsonObject((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    array.pushArray(convertJsonArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    array.pushDouble((Double) value);
                } else if (value instanceof String) {
                    array.pushString((String) value);
                } else {
                    // Values that are not Boolean, Integer, Double or String are pushed as text. A
                    // Long such as 3000000000 becomes the string "3000000000", and JSONObject.NULL
                    // becomes "null".
                    array.pushString(value.toString());
                }
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
        return array;
    }

    public static WritableMap convertJsonObject(JSONObject jsonObject) {
        WritableMap map = new WritableNativeMap();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    map.putMap(key, convertJsonObject((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    map.putArray(key, convertJsonArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    map.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    map.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    map.putString(key, (String) value);
                } else {
                    // Like the array case, a Long or JSONObject.NULL value is stored as its string
                    // form.
                    map.putString(key, value.toString());
                }
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
        return map;
    }

    /**
     * Only Number elements are kept, each read as a Double, and other types are silently dropped.
     * For example [1, "a", 2.5] gives {1.0, 2.5}.
     */
    public static Number[] toNumberArray(ReadableArray readableArray) {
        ArrayList<Number> list = new ArrayList<>();
        try {
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableType readableType = readableArray.getType(i);
                switch (readableType) {
                    case Number:
                        list.add(readableArray.getDouble(i));
                        break;
                }
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
        return list.toArray(new Number[0]);
    }

    /**
     * Only String elements are kept, in order. For example ["a", 1, "b"] gives {"a", "b"}, and a
     * list with no strings gives an empty array.
     */
    public static String[] toStringArray(ReadableArray readableArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableType readableType = readableArray.getType(i);
                switch (readableType) {
                    case String:
                        list.add(readableArray.getString(i));
                        break;
                }
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
        return list.toArray(new String[0]);
    }

    /**
     * Bridge numbers always come back as Double, even for whole values. Null-typed entries match
     * no case and are left out of the result.
     */
    public static HashMap readableMapToMap(ReadableMap readableMap) {
        HashMap map = new HashMap();
        try {
            ReadableMapKeySetIterator keySetIterator = readableMap.keySetIterator();
            while (keySetIterator.hasNextKey()) {
                String key = keySetIterator.nextKey();
                ReadableType type = readableMap.getType(key);
                switch (type) {
                    case Boolean:
                        map.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        map.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        map.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        map.put(key, readableMapToMap(readableMap.getMap(key)));
                        break;
                    case Array:
                        ReadableArray readableArray = readableMap.getArray(key);
                        // An array counts as numeric only if every element is a Number, so an
                        // empty array becomes an empty Number[]. A mixed array goes to
                        // toStringArray, which keeps only its strings.
                        if (isNumericArray(readableArray)) {
                            map.put(key, toNumberArray(readableArray));
                        } else {
                            map.put(key, toStringArray(readableArray));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
        return map;
    }

    /**
     * Returns false if reading any element type throws, which sends the array down the string
     * path.
     */
    private static boolean isNumericArray(ReadableArray readableArray) {
        try {
            for (int i = 0; i < readableArray.size(); i++) {
                if (readableArray.getType(i) != ReadableType.Number) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Insider.Instance.putException(e);
            return false;
        }
    }

    /**
     * Maps each code to the camelCase name sent to JavaScript. UNKNOWN and any code without a case
     * fall to "unknown". The exception must not be null, because getCode is called on it directly.
     */
    public static String errorCodeName(AppCardsException exception) {
        switch (exception.getCode()) {
            case SDK_NOT_INITIALIZED: return "sdkNotInitialized";
            case INVALID_PARAMETER:   return "invalidParameter";
            case NETWORK_ERROR:       return "networkError";
            case SERVER_ERROR:        return "serverError";
            case PARSE_ERROR:         return "parseError";
            default:                  return "unknown";
        }
    }

    /**
     * Each element is a map with "type", "key" and "value". An element missing its type or key, or
     * with a null or absent value, adds nothing. A repeated key keeps the value that comes last.
     */
    public static Map parseCustomAttributes(ReadableArray attrs) {
        Map map = new HashMap();
        if (attrs != null) {
            try {
                for (int i = 0; i < attrs.size(); ++i) {
                    ReadableMap attr = attrs.getMap(i);
                    if (attr != null) {
                        String type = attr.hasKey("type") ? attr.getString("type") : null;
                        String key = attr.hasKey("key") ? attr.getString("key") : null;
                        if (type != null && key != null) {
                            // A type not named here is skipped.
                            switch (type) {
                                case "numeric_array":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        // toNumberArray never returns null, so this check always
                                        // passes.
                                        Number[] array = toNumberArray(attr.getArray("value"));
                                        if (array != null) {
                                            map.put(key, array);
                                        }
                                    }
                                    break;
                                case "double":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        map.put(key, attr.getDouble("value"));
                                    }
                                    break;
                                case "string":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        map.put(key, attr.getString("value"));
                                    }
                                    break;
                                case "date":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        // The value is read as a number of milliseconds since the
                                        // epoch, and any fraction is cut off. For example 1500.9
                                        // becomes 1500 ms.
                                        double timestamp = attr.getDouble("value");
                                        Date date = new Date((long) timestamp);
                                        map.put(key, date);
                                    }
                                    break;
                                case "boolean":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        map.put(key, attr.getBoolean("value"));
                                    }
                                    break;
                                case "string_array":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        String[] array = toStringArray(attr.getArray("value"));
                                        if (array != null) {
                                            map.put(key, array);
                                        }
                                    }
                                    break;
                                case "integer":
                                    if (attr.hasKey("value") && !attr.isNull("value")) {
                                        map.put(key, attr.getInt("value"));
                                    }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Insider.Instance.putException(e);
            }
        }

        return map;
    }

    /**
     * The event is created before its parameters are read, and no exceptions are caught here. A
     * bad entry therefore leaves a partly built event and the error reaches the caller. Array
     * types here are named "numbers" and "strings", unlike parseCustomAttributes.
     */
    static InsiderEvent createEvent(String eventName, ReadableArray parameters) {
        InsiderEvent event = Insider.Instance.tagEvent(eventName);

        for (int i = 0; i < parameters.size(); i++) {
            ReadableMap parameter = parameters.getMap(i);

            if (parameter != null) {
                String type = parameter.getString("type");
                String key = parameter.getString("key");

                if (type == null || key == null) {
                    continue;
                }

                switch (type) {
                    case "numbers":
                        event.addParameterWithNumericArray(key, toNumberArray(parameter.getArray("value")));
                        break;

                    case "strings":
                        event.addParameterWithStringArray(key, toStringArray(parameter.getArray("value")));
                        break;

                    case "double":
                        event.addParameterWithDouble(key, parameter.getDouble("value"));
                        break;

                    case "string":
                        event.addParameterWithString(key, parameter.getString("value"));
                        break;

                    case "date":
                        // Unlike parseCustomAttributes, dates arrive as a decimal string of
                        // milliseconds. For example "1500" gives 1.5 seconds after the epoch, and
                        // a non-numeric string throws NumberFormatException.
                        long timeInMilis = Long.parseLong(parameter.getString("value"));
                        Date date = new Date(timeInMilis);
                        event.addParameterWithDate(key, date);
                        break;

                    case "boolean":
                        event.addParameterWithBoolean(key, parameter.getBoolean("value"));
                        break;

                    case "integer":
                        event.addParameterWithInt(key, parameter.getInt("value"));
                        break;

                    default:
                        // Any type not listed aborts the whole conversion rather than skipping the
                        // entry.
                        throw new IllegalArgumentException("Unknown parameter type received.");
                }
            }
        }

        return event;
    }

    /**
     * The base map must contain every core field, because the product is created from them before
     * the optional properties and custom attributes are applied.
     */
    static InsiderProduct createProduct(ReadableMap base, ReadableMap propertyBag, ReadableArray customAttributes) {
        String productID = base.getString("product_id");
        String productName = base.getString("name");
        String[] productTaxonomy = toStringArray(base.getArray("taxonomy"));
        String productImageURL = base.getString("image_url");
        double productPrice = base.getDouble("price");
        String productCurrency = base.getString("currency");
        InsiderProduct product = Insider.Instance.createNewProduct(productID,
                productName,
                productTaxonomy,
                productImageURL,
                productPrice,
                productCurrency);

        // Keys not named in the switch are ignored. Each cast expects the bridge's boxed type, so
        // a value of another type throws ClassCastException.
        Iterator<Map.Entry<String, Object>> iterator = propertyBag.getEntryIterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();

            switch (entry.getKey()) {
                case "tags":
                    product.setTags(toStringArray((ReadableArray) value));
                    break;

                case "promotion_discount":
                    // The cast unboxes a Double; bridge numbers are expected to arrive as Double
                    // here.
                    product.setPromotionDiscount((double) value);
                    break;

                case "voucher_name":
                    product.setVoucherName((String) value);
                    break;

                case "promotion_name":
                    product.setPromotionName((String) value);
                    break;

                case "voucher_discount":
                    product.setVoucherDiscount((double) value);
                    break;

                case "product_type":
                    product.setProductType((String) value);
                    break;

                case "brand":
                    product.setBrand((String) value);
                    break;

                case "in_stock":
                    product.setInStock((Boolean) value);
                    break;

                case "stock":
                    // Bridge numbers arrive as Double, so the value is unboxed and then truncated.
                    // For example 3.9 becomes 3.
                    product.setStock((int) (double) value);
                    break;

                case "gtin":
                    product.setGtin((String) value);
                    break;

                case "group_code":
                    product.setGroupCode((String) value);
                    break;

                case "description":
                    product.setDescription((String) value);
                    break;

                case "product_url":
                    product.setProductURL((String) value);
                    break;

                case "quantity":
                    product.setQuantity((int) (double) value);
                    break;

                case "gender":
                    product.setGender((String) value);
                    break;

                case "multipack":
                    product.setMultipack((String) value);
                    break;

                case "sale_price":
                    product.setSalePrice((double) value);
                    break;

                case "shipping_cost":
                    product.setShippingCost((double) value);
                    break;

                case "size":
                    product.setSize((String) value);
                    break;

                case "sku":
                    product.setSku((String) value);
                    break;

                case "color":
                    product.setColor((String) value);
                    break;
            }
        }

        // Uses the same type names and date-string format as createEvent, and an unknown type
        // again throws.
        for (int i = 0; i < customAttributes.size(); ++i) {
            ReadableMap customAttribute = customAttributes.getMap(i);

            if (customAttribute != null) {
                String type = customAttribute.getString("type");
                String key = customAttribute.getString("key");

                if (type == null || key == null) {
                    continue;
                }

                switch (type) {
                    case "numbers":
                        product.setCustomAttributeWithNumericArray(key, toNumberArray(customAttribute.getArray("value")));
                        break;

                    case "strings":
                        product.setCustomAttributeWithStringArray(key, toStringArray(customAttribute.getArray("value")));
                        break;

                    case "double":
                        product.setCustomAttributeWithDouble(key, customAttribute.getDouble("value"));
                        break;

                    case "string":
                        product.setCustomAttributeWithString(key, customAttribute.getString("value"));
                        break;

                    case "date":
                        long timeInMilis = Long.parseLong(customAttribute.getString("value"));
                        Date date = new Date(timeInMilis);
                        product.setCustomAttributeWithDate(key, date);
                        break;

                    case "boolean":
                        product.setCustomAttributeWithBoolean(key, customAttribute.getBoolean("value"));
                        break;

                    case "integer":
                        product.setCustomAttributeWithInt(key, customAttribute.getInt("value"));
                        break;

                    default:
                        throw new IllegalArgumentException("Unknown parameter type received.");
                }
            }
        }

        return product;
    }
}
