/*
 * Ordered list of name/value parameters that may repeat a name, skips empty names and null values,
 * renders itself as a URL-encoded query string and writes itself in a compact length-prefixed
 * form. put and insert guard every entry, indexOfByKey finds a name for ReqWrapper.replaceParam,
 * toString feeds both appendToUrl methods, and writeObject and readObject are called directly by
 * ReqWrapper's serialization.
 */
package com.base.commons.connect;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

public class Params extends ArrayList<ParamsPair<String, ?>> {
    private static final long serialVersionUID = -5300300632230989213L;

    public static String appendToUrl(Params params, String url) {
        if (params != null)
            return url + "?" + params;
        return url;
    }

    /**
     * 加入单条键值对
     *
     * @param name  param name
     * @param value param value，如果value 为null，则不加入
     * @param <T>
     */
    public <T> Params put(String name, T value) {
        if (!TextUtils.isEmpty(name) && value != null)
            this.add(new ParamsPair<String, T>(name, value));
        return this;
    }

    /**
     * Same guard as put, but places the pair at index and shifts later pairs right, which lets a
     * value be swapped without moving it.
     */
    public <T> void insert(int index, String name, T value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            this.add(index, new ParamsPair<String, T>(name, value));
        }
    }

    /**
     * 返回从fromIndex起第一个名为key的参数下标，未找到返回-1
     *
     * @param fromIndex 包含fromIndex
     * @param key
     * @return
     */
    public int indexOfByKey(final int fromIndex, final String key) {
        // key is dereferenced, so it must be non-null whenever the loop runs; a fromIndex at or
        // past size returns -1 at once.
        for (int i = fromIndex; i < this.size(); i++) {
            ParamsPair<String, ?> pair = this.get(i);
            if (key.equals(pair.getName())) {
                return i;
            }
        }
        return -1;
    }

    public String appendToUrl(String url) {
        return url + "?" + this;
    }

    /**
     * @return 以ampersand(“&”)连接的参数串，不含前导字符
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (ParamsPair<String, ?> param : this) {
                sb.append("&").append(Uri.encode(param.getName())).append("=").append(Uri.encode(param.getValue()));
            }
            // substring(1) drops the leading "&", so a=1,b=2 gives "a=1&b=2". Names and values are
            // URL-encoded (UTF-8), e.g. "a+b@c" gives "a%2Bb%40c".
            return sb.toString().substring(1);
        }
    }

    /**
     * 序列化参数：先写入长度，再依次写入键值对
     *
     * @param out
     * @throws IOException
     */
    public void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // Format is a 16-bit count, then each pair's name and value as modified UTF-8 strings.
        // Being public, this is not picked up by default serialization the way a private hook
        // would be; ReqWrapper calls it itself.
        final int _size = size();
        out.writeShort(_size);//写入list的长度
        if (_size > 0) {
            for (ParamsPair<String, ?> param : this) {
                out.writeUTF(param.getName());
                out.writeUTF(param.getValue());
            }
        }
    }

    /**
     * 反序列化参数，与writeObject格式对应
     *
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Appends to what the list already holds, so callers start from a fresh list, as
        // ReqWrapper.readObject does.
        int size = in.readShort();//获得list的长度
        for (int i = 0; i < size; i++) {
            this.add(new ParamsPair<String, String>(in.readUTF(), in.readUTF()));
        }
    }
}
