/*
 * Wraps two shared Gson instances, one writing null fields and one leaving them out, behind static
 * helpers. The helpers serialize objects, build generic Type values for lists, sets, maps and
 * arrays, and parse JSON into beans. All parsing goes through the null-writing instance, since
 * that setting only affects output. The two public bean readers call the protected fromJson
 * overloads.
 */
package com.prinenix.laoweiread.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.prinenix.laoweiread.bean.UserInfoData;
import com.prinenix.laoweiread.bean.VersionInfoBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * json转换数据对象类
 */
public final class JsonUtils {
    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * members.
     */
    private JsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Both instances are built once when the class loads and are shared by every call.
     */
    private static final Gson GSON = createGson(true);
    private static final Gson GSON_NO_NULLS = createGson(false);

    public static Gson getGson() {
        return getGson(true);
    }

    /**
     * true returns the instance that writes "field": null; false returns the one that drops null
     * fields from the output.
     */
    public static Gson getGson(final boolean isSerializeNulls) {
        return isSerializeNulls ? GSON : GSON_NO_NULLS;
    }

    public static Gson createGson(final boolean isSerializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (isSerializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }

    public static String toJson(final Object object) {
        return toJson(object, true);
    }

    /**
     * For an object whose name field is null, true gives {"name":null} and false gives {}.
     */
    public static String toJson(final Object object, final boolean isSerializeNulls) {
        return isSerializeNulls ? GSON.toJson(object) : GSON_NO_NULLS.toJson(object);
    }

    /**
     * Passing a Type keeps generic information that the object's runtime class loses, such as the
     * element type of a List.
     */
    public static String toJson(final Object src, final Type typeOfSrc) {
        return toJson(src, typeOfSrc, true);
    }

    public static String toJson(final Object src,
                                final Type typeOfSrc,
                                final boolean isSerializeNulls) {
        return isSerializeNulls ? GSON.toJson(src, typeOfSrc) : GSON_NO_NULLS.toJson(src, typeOfSrc);
    }

    /**
     * Builds a parameterized Type; for example, getListType(String.class) stands for List<String>,
     * to be passed to the Type-taking fromJson or toJson.
     */
    public static Type getListType(final Type type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    public static Type getSetType(final Type type) {
        return TypeToken.getParameterized(Set.class, type).getType();
    }

    public static Type getMapType(final Type typeK, final Type typeV) {
        return TypeToken.getParameterized(Map.class, typeK, typeV).getType();
    }

    /**
     * Builds the array type of the given element type, so String.class gives the Type for
     * String[].
     */
    public static Type getArrayType(final Type type) {
        return TypeToken.getArray(type).getType();
    }

    public static Type getType(final Type rawType, final Type... typeArguments) {
        return TypeToken.getParameterized(rawType, typeArguments).getType();
    }

    /**
     * json转换对象
     *
     * @param json JSON 格式字符串
     * @param type 模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final String json, final Class<T> type) {
        // Gson returns null for null input and throws JsonSyntaxException for malformed JSON; the
        // overloads below behave the same way.
        return GSON.fromJson(json, type);
    }

    /**
     * json转换对象
     *
     * @param json JSON 格式字符串
     * @param type 模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final String json, final Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * json转换对象
     *
     * @param reader JSON 格式Reader
     * @param type   模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final Reader reader, final Class<T> type) {
        return GSON.fromJson(reader, type);
    }

    /**
     * json转换对象
     *
     * @param reader JSON 格式Reader
     * @param type   模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final Reader reader, final Type type) {
        return GSON.fromJson(reader, type);
    }

    /**
     * json转换对象
     *
     * @param json JSON 格式JsonElement
     * @param type 模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final JsonElement json, final Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * json转换对象
     *
     * @param json JSON 格式JsonElement
     * @param type 模板类型
     * @return 转化后的bean
     */
    protected static <T> T fromJson(final JsonElement json, final Type type) {
        return GSON.fromJson(json, type);
    }


    /**
     * Parses the string with the shared instance, so null input yields null and malformed JSON
     * throws.
     */
    public static UserInfoData getUserInfo(String jsonData) {
        return fromJson(jsonData, UserInfoData.class);
    }

    public static VersionInfoBean getVersionInfoBean(String jsonData) {
        return fromJson(jsonData, VersionInfoBean.class);
    }

}
