// Stand-in for fastjson's JSONObject.
package c.a.a;

public class e_2 extends com.alibaba.fastjson.JSONObject {
}
