// Stand-in for fastjson's JSON (static helpers).
package c.a.a;

public class a {
    public static String l(Object o) { return com.alibaba.fastjson.JSON.toJSONString(o); }
}
