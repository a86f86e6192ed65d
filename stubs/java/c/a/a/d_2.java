// Stand-in for fastjson's JSONException.
package c.a.a;

public class d_2 extends com.alibaba.fastjson.JSONException {
}
