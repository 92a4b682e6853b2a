/*
 * Builds styled text in two ways. buildRichText joins pieces into one Spannable, giving each piece
 * its own CharacterStyle. The colorNum family returns an HTML string in which digit runs or %d
 * placeholders are wrapped in a font tag; the color comes from a string or a resource id, and both
 * go through buildColoPattern.
 */
package com.welvetra.safedog.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Pair;

/**
 * TextViewUtil 对TextView进行的一些文本处理的工具类
 * <br> 1.文本编辑,例如对数字进行着色
 *
 */
@SuppressWarnings("unchecked")
public class TextViewUtil {

    /**
     * $0 is the whole regex match, so each matched run keeps its text inside the tag; {color} is a
     * literal token that buildColoPattern replaces.
     */
    private static final String PATTERN_COLOR = "<font color=\"#{color}\">$0</font>";

    public static Spannable buildRichText(Pair<Object, CharacterStyle>... textAndStyle) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (Pair<Object, CharacterStyle> currPair : textAndStyle) {
            // The offset is taken before appending, so the span covers exactly this piece. For
            // example, ("ab", bold) then ("cd", null) gives "abcd" with bold on 0..2. A null text
            // skips the piece entirely.
            int preResultLen = result.length();
            if (currPair.first != null) {
                result.append(currPair.first.toString());
                if (currPair.second != null) {
                    result.setSpan(currPair.second, preResultLen, result.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }


        return result;
    }


    private static String buildColoPattern(Context context, int resColor) {
        // substring(3) drops the leading # and the two alpha digits of a #AARRGGBB value, so
        // "#ff0000CC" becomes a tag colored #0000CC.
        return PATTERN_COLOR.replace("{color}", context.getString(resColor).substring(3));
    }

    private static String buildColoPattern(String color) {
        return PATTERN_COLOR.replace("{color}", color.substring(3));
    }

    /**
     * 给文本中【所有】的数字字符进行着色
     *
     * @param source 包含数字的文本字符串
     * @param color  颜色色值,#ff0000CC的形式
     * @return 着色后的Html字符串
     */
    public static String colorNum(String source, String color) {
        // \d+ matches whole digit runs, so "12 of 30" gets two tags, one around 12 and one around
        // 30, not one tag per digit.
        return source.replaceAll("\\d+",
                buildColoPattern(color));
    }

    /**
     * 给文本中【所有】的数字字符进行着色
     *
     * @param source   包含数字的文本字符串
     * @param resColor res id
     * @return 着色后的Html字符串
     */
    public static String colorNum(String source, int resColor, Context context) {
        return source.replaceAll("\\d+",
                buildColoPattern(context, resColor));
    }

    /**
     * 给文本中【所有】的数字占位符进行着色
     *
     * @param source 包含数字的文本字符串
     * @param color  颜色色值,#ff0000CC的形式
     * @return 着色后的Html字符串
     */
    public static String colorNumPlaceHolder(String source, String color) {
        // The regex matches % followed by one or more d letters, so "%d" is wrapped and "%s" is
        // not; the placeholder stays inside the tag and can still be formatted afterwards.
        return source.replaceAll("\\%d+",
                buildColoPattern(color));
    }

    /**
     * 给文本中【所有】的数字占位符进行着色
     *
     * @param source   包含数字的文本字符串
     * @param resColor res id
     * @return 着色后的Html字符串
     */
    public static String colorNumPlaceHolder(String source, int resColor, Context context) {
        return source.replaceAll("\\%d+",
                buildColoPattern(context, resColor));
    }

    /**
     * 给文本中【所有】的数字占位符进行着色
     *
     * @param resString 包含数字的文本字符串(引用资源时用此方法)
     * @param color     颜色色值,#ff0000CC的形式
     * @return 着色后的Html字符串
     */
    public static String colorNumPlaceHolder(int resString, String color, Context context) {
        return context.getString(resString).replaceAll("\\%d+",
                buildColoPattern(color));
    }

    /**
     * 给文本中【所有】的数字占位符进行着色
     *
     * @param resString 包含数字的文本字符串(引用资源时用此方法)
     * @param resColor  res id
     * @return 着色后的Html字符串
     */
    public static String colorNumPlaceHolder(int resString, int resColor, Context context) {
        return context.getString(resString).replaceAll("\\%d+",
                buildColoPattern(context, resColor));
    }
}
