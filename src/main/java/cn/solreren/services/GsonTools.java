/*
 * Wraps one shared Gson instance for turning objects into JSON text and back, and offers typed
 * readers for a single member of a parsed JsonObject. toJson, fromJson and getReturnData all go
 * through getBuildGson, so every conversion uses the same configuration. The parseJsonNodeAs
 * methods never throw for a missing or mistyped member. Each one catches the failure, logs the
 * attribute name through LogTools.error and returns a default. That default is null for every type
 * except String, where it is the empty string.
 */
package cn.solreren.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import talvimex.sip.utils.StringTools;

public class GsonTools {

    /**
     * Created lazily by getBuildGson on first use and reused by every later conversion.
     */
    private static Gson gson = null;

    /**
     * Checks the field once without locking and again inside the class lock, so concurrent first
     * callers build only one instance and later calls skip the lock.
     */
    public static Gson getBuildGson() {
        if (gson == null) {
            synchronized (GsonTools.class) {
                if (gson == null) {
                    // With HTML escaping off, characters such as <, >, & and = are written as-is
                    // instead of as unicode escapes, so JSON carrying markup or URLs stays
                    // readable.
                    gson = new GsonBuilder()
                            .disableHtmlEscaping() // 禁用HTML转义
                            .create();
                }
            }
        }
        return gson;
    }

    public static String toJson(Object obj) {
        // A null input gives null instead of the text "null" that Gson would produce, so callers
        // must check the result.
        if (obj == null) {
            return null;
        }
        return getBuildGson().toJson(obj);
    }

    public static <T> T fromJson(String json, Type type) {
        // Input that StringTools.isNull accepts is never handed to Gson.
        if (StringTools.isNull(json)) {
            return null;
        }
        try {
            return getBuildGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a response body into ReturnData and returns null under the same conditions as
     * fromJson.
     */
    public static ReturnData getReturnData(String json) {
        return GsonTools.fromJson(json, ReturnData.class);
    }

    /**
     * Returns the member's value as text, and a number or boolean member gives its JSON text, e.g.
     * 12 gives "12".
     */
    public static String parseJsonNodeAsString(JsonObject jsonObject, String attributeName) {
        // Starts as the empty string, so a missing or unreadable member comes back as "" rather
        // than null.
        String result = "";
        try {
            // get returns null when the member is absent, so the chained call throws
            // NullPointerException, which also happens when jsonObject itself is null.
            result = jsonObject.get(attributeName).getAsString();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsString json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            // A member holding JSON null or an object lands here, because those element types
            // don't support getAsString.
            LogTools.error(GsonTools.class, "parseJsonNodeAsString json的属性" + attributeName + "不支持转换");
        }catch (Exception e) {
            // Catches the remaining failures, such as an array that doesn't hold exactly one
            // element, and logs the same message as the branch above.
            LogTools.error(GsonTools.class, "parseJsonNodeAsString json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * A member of any other kind fails with IllegalStateException, JSON null included, and is
     * handled by the last catch, giving null.
     */
    public static JsonObject parseJsonNodeAsObject(JsonObject jsonObject, String attributeName) {
        JsonObject result = null;
        try {
            result = jsonObject.get(attributeName).getAsJsonObject();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsObject json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsObject json的属性" + attributeName + "不支持转换");
        }catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsObject json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * Follows the same pattern as parseJsonNodeAsObject and returns null when the member is
     * missing or isn't an array.
     */
    public static JsonArray parseJsonNodeAsArray(JsonObject jsonObject, String attributeName) {
        JsonArray result = null;
        try {
            result = jsonObject.get(attributeName).getAsJsonArray();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsArray json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsArray json的属性" + attributeName + "不支持转换");
        }catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsArray json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * A string member holding digits, such as "42", is also converted. Text that isn't a number
     * throws NumberFormatException, which the last catch turns into null.
     */
    public static Integer parseJsonNodeAsInt(JsonObject jsonObject, String attributeName) {
        Integer result = null;
        try {
            result = jsonObject.get(attributeName).getAsInt();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsInt json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsInt json的属性" + attributeName + "不支持转换");
        }catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsInt json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * Follows the same rules as parseJsonNodeAsInt, widened to a 64-bit value.
     */
    public static Long parseJsonNodeAsLong(JsonObject jsonObject, String attributeName) {
        Long result = null;
        try {
            result = jsonObject.get(attributeName).getAsLong();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsLong json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsLong json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsLong json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * A string or number member is true only when its text equals "true" ignoring case, so "yes"
     * or 1 give false rather than null.
     */
    public static Boolean parseJsonNodeAsBoolean(JsonObject jsonObject, String attributeName) {
        Boolean result = null;
        try {
            result = jsonObject.get(attributeName).getAsBoolean();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBoolean json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBoolean json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBoolean json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * Returns null on failure, never 0, so unboxing the result without a check can throw
     * NullPointerException.
     */
    public static Double parseJsonNodeAsDouble(JsonObject jsonObject, String attributeName) {
        Double result = null;
        try {
            result = jsonObject.get(attributeName).getAsDouble();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsDouble json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsDouble json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsDouble json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    public static Float parseJsonNodeAsFloat(JsonObject jsonObject, String attributeName) {
        Float result = null;
        try {
            result =jsonObject.get(attributeName).getAsFloat();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsFloat json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsFloat json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsFloat json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * Keeps the exact decimal text, e.g. 0.1 stays 0.1 instead of becoming the nearest double.
     */
    public static BigDecimal parseJsonNodeAsBigDecimal(JsonObject jsonObject, String attributeName) {
        BigDecimal result = null;
        try {
            result = jsonObject.get(attributeName).getAsBigDecimal();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBigDecimal json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBigDecimal json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsBigDecimal json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * A numeric member is narrowed to a byte, so 300 comes back as 44 rather than failing. A
     * string member outside -128..127 throws and gives null.
     */
    public static Byte parseJsonNodeAsByte(JsonObject jsonObject, String attributeName) {
        Byte result = null;
        try {
            result = jsonObject.get(attributeName).getAsByte();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsByte json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsByte json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsByte json的属性" + attributeName + "不支持转换");
        }
        return result;
    }

    /**
     * Called on a GsonTools instance rather than statically. A boolean member throws
     * UnsupportedOperationException and yields null.
     */
    public Number parseJsonNodeAsNumber(JsonObject jsonObject, String attributeName) {
        Number result = null;
        try {
            result = jsonObject.get(attributeName).getAsNumber();
        } catch (NullPointerException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsNumber json的属性" + attributeName + "为空");
        } catch (UnsupportedOperationException e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsNumber json的属性" + attributeName + "不支持转换");
        } catch (Exception e) {
            LogTools.error(GsonTools.class, "parseJsonNodeAsNumber json的属性" + attributeName + "不支持转换");
        }
        return result;
    }
}
