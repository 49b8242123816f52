/*
 * Turns a JSON reply into a list of GoodsBean and hands it to a ResultCallback with request code
 * 0. A reply counts as successful only when "ret" is 0 and a "goods" array exists. Each entry's
 * current amount and currency fall back to the base values when they are absent.
 */
package com.talsafen.sfly.callback;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.GoodsBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods reply ("goods" of the reply) as a list for the VIP page.
 */
public class GoodsCallback implements ResponseCallback<JSONObject> {
    private final ResultCallback<List<GoodsBean>> callback;

    public GoodsCallback(ResultCallback<List<GoodsBean>> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray goods = response.optJSONArray("goods");
        // A missing "ret" reads as -1, so a reply without it fails too; the code is passed as
        // text, for example ret 3 becomes "3".
        if (response.optInt("ret", -1) != 0 || goods == null) {
            callback.onFail(null, String.valueOf(response.optInt("ret", -1)), 0);
            return;
        }
        List<GoodsBean> list = new ArrayList<GoodsBean>();
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.optJSONObject(i);
            GoodsBean bean = new GoodsBean();
            bean.id = g.optString("id");
            bean.name = g.optString("name");
            bean.amount = g.optString("amount");
            bean.currency = g.optString("currency");
            // When an entry has no cur_amount, the base amount is used; for example,
            // {"amount":"30"} gives curAmount "30".
            bean.curAmount = g.optString("cur_amount", bean.amount);
            bean.curCurrency = g.optString("cur_currency", bean.currency);
            bean.color = g.optString("color");
            list.add(bean);
        }
        callback.onSuccess(list, 0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors carry no message and use request code 0, just like parse failures.
        callback.onFail(error, "", 0);
    }
}
