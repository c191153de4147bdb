/*
 * Builds the red-pack grid page of a dialog. The constructor inflates the layout and passes the
 * server's RoomRedPackBean to setInit, which folds openable packs into group entries and feeds a
 * four-column RecyclerView. Tapping an openable entry signs and sends an open request. On success
 * it shows the won pack, posts a RedPack event and starts a refresh chain: getcodeforredpack
 * fetches the server timestamp and initData reloads the pack list back into setInit. The displayed
 * list and the three group lists are shared state, and clicks and openBag always read the group
 * lists that the latest setInit built.
 */
package com.selnelor.tv.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomRedPackBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.OpenRedBag;
import com.selnelor.tv.ui.adapter.RoomRedBagListAdapter;
import com.selnelor.tv.ui.dialog.CanGetRedBagDialog;
import com.selnelor.tv.ui.dialog.CanNotGetRedDialog;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StringUtil;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * <pre>
 *      desc  : 红包弹框包裹页
 * </pre>
 */

public class RedDialogBagView implements VolleyListener
{
	/**
	 * The list the adapter displays. After the first setInit the same instance is cleared and
	 * refilled, so the adapter keeps seeing it.
	 */
	private List<RoomRedPackBean.ResultDataBean.TomorrowListBean> tomorrowListAll;
	/**
	 * Openable packs of red types 1, 2 and 3, shown together as one entry. Index 0 is the pack
	 * that a click on that entry opens.
	 */
	private List<RoomRedPackBean.ResultDataBean.TomorrowListBean> moneyMingRiList;
	/**
	 * Openable type 4 packs, shown as one entry that carries their count.
	 */
	private ArrayList<RoomRedPackBean.ResultDataBean.TomorrowListBean> yaoqingList;
	/**
	 * Openable type 5 packs. Only the first of them is put on display.
	 */
	private ArrayList<RoomRedPackBean.ResultDataBean.TomorrowListBean> xinRenList;
	private final RecyclerView red_bag_list;
	private final View rootView;
	private final LinearLayout vgRedBagPageNothing;
	private final TextView tv_exchangeNotes;
	private final ViewGroup vgRedBagPage;
	private Context context;
	private RoomRedBagListAdapter adapter;
	private String selfid1;
	/**
	 * Level data as JSON. It is parsed into GetLevelResBean only when a pack that cannot be opened
	 * yet is tapped.
	 */
	private String strlevelbean;

	public RedDialogBagView(Context ctx, RoomRedPackBean roomRedPackBean, String selfid, String strlevel)
	{
		this.context = ctx;
		this.selfid1 = selfid;
		this.strlevelbean = strlevel;
		rootView = View.inflate(ctx, R.layout.layout_reddialog_bag, null);
		vgRedBagPageNothing = (LinearLayout) rootView.findViewById(R.id.red_bag_page_nothing);
		View share_button = rootView.findViewById(R.id.share_button);
		View ll_bottom = rootView.findViewById(R.id.ll_bottom);
		tv_exchangeNotes = (TextView) rootView.findViewById(R.id.tv_ExchangeNotes);
		vgRedBagPage = (ViewGroup) rootView.findViewById(R.id.red_bag_page);
		red_bag_list = (RecyclerView) rootView.findViewById(R.id.red_bag_list);
		setInit(ctx, roomRedPackBean);
	}

	private void setInit(Context ctx, RoomRedPackBean roomRedPackBean)
	{
		// On the first call the list returned by the bean is kept as it is. Later calls refill
		// that existing instance, because the adapter was built around it and is only told to
		// notify.
		if (tomorrowListAll == null)
		{
			tomorrowListAll = roomRedPackBean.getResultData().getTomorrowList();
		} else
		{
			tomorrowListAll.clear();
			tomorrowListAll.addAll(roomRedPackBean.getResultData().getTomorrowList());
		}
		// Emptiness is judged on the raw server list, before any grouping.
		if (tomorrowListAll.size() == 0)
		{
			vgRedBagPageNothing.setVisibility(View.VISIBLE);
			vgRedBagPage.setVisibility(View.GONE);
		} else
		{
			vgRedBagPageNothing.setVisibility(View.GONE);
			vgRedBagPage.setVisibility(View.VISIBLE);
		}
		moneyMingRiList = new ArrayList<RoomRedPackBean.ResultDataBean.TomorrowListBean>();
		yaoqingList = new ArrayList<RoomRedPackBean.ResultDataBean.TomorrowListBean>();
		xinRenList = new ArrayList<RoomRedPackBean.ResultDataBean.TomorrowListBean>();
		// Only status "2" packs are grouped. All others stay as individual entries in server
		// order.
		for (int i = 0; i < tomorrowListAll.size(); i++)
		{
			RoomRedPackBean.ResultDataBean.TomorrowListBean tomorrowListBean = tomorrowListAll.get(i);
			if (tomorrowListBean.getStatus().equals("2"))
			{
				if (tomorrowListBean.getRedType().equals("1") || tomorrowListBean.getRedType().equals("2") || tomorrowListBean.getRedType().equals("3"))
				{
//				可拆的同类红包合并为一个条目展示
					moneyMingRiList.add(tomorrowListBean);
				} else if (tomorrowListBean.getRedType().equals("4"))
				{
					yaoqingList.add(tomorrowListBean);
				} else if (tomorrowListBean.getRedType().equals("5"))
				{
					xinRenList.add(tomorrowListBean);
				}
			}
		}
		// Example: [A(status 2, type 1), B(2, 2), C(2, 4), D(1, 3)] leaves [D] here. The inserts
		// below then give [money group num 2, invite group num 1, D].
		tomorrowListAll.removeAll(moneyMingRiList);
		tomorrowListAll.removeAll(yaoqingList);
		tomorrowListAll.removeAll(xinRenList);
		// Each insert goes to index 0, so the last insert ends up on top. The final order is money
		// group, invite group, first new-user pack, then the rest.
		if (xinRenList.size() > 0)
		{
			tomorrowListAll.add(0, xinRenList.get(0));
		}
		if (yaoqingList.size() > 0)
		{
			// A synthetic entry that carries only status, type and group size for the adapter. It
			// has no ID of its own.
			RoomRedPackBean.ResultDataBean.TomorrowListBean yqObj = new RoomRedPackBean.ResultDataBean.TomorrowListBean();
			yqObj.setStatus("2");
			yqObj.setRedType("4");
			yqObj.setNum(yaoqingList.size());
			tomorrowListAll.add(0, yqObj);
		}
		if (moneyMingRiList.size() > 0)
		{
			RoomRedPackBean.ResultDataBean.TomorrowListBean moneyGroupObj = new RoomRedPackBean.ResultDataBean.TomorrowListBean();
			moneyGroupObj.setStatus("2");
			// Type "1" stands for the whole 1/2/3 group, and openRedBagAction keys on this value.
			moneyGroupObj.setRedType("1");
			moneyGroupObj.setNum(moneyMingRiList.size());
			tomorrowListAll.add(0, moneyGroupObj);
		}
		// The layout manager is replaced on every call, including refreshes.
		red_bag_list.setLayoutManager(new GridLayoutManager(ctx, 4, GridLayoutManager
				.VERTICAL, false));
		// A refresh reuses the adapter and only notifies it, since tomorrowListAll is still the
		// same instance.
		if (adapter == null)
		{
			adapter = new RoomRedBagListAdapter(
					ctx,
					onItemClickListener,
					tomorrowListAll
			);
			red_bag_list.setAdapter(adapter);
		} else
		{
			adapter.notifyDataSetChanged();
		}
	}


	public View getView()
	{
		return rootView;
	}

	private RoomRedBagListAdapter.OnItemClickListener onItemClickListener = new RoomRedBagListAdapter.OnItemClickListener()
	{
		@Override
		public void onItemClick(View view, int position, RoomRedPackBean.ResultDataBean.TomorrowListBean bean)
		{
			LogUtils.loge("bean  " + bean.getStatus());
			// Status "2" marks an openable pack. Any other status opens a dialog about why the
			// pack cannot be taken yet.
			if (bean.getStatus().equals("2"))
			{
				openRedBagAction(bean, position);//拆红包点击事件
			} else
			{
				long add_time = bean.getAdd_Time();
				// parseInt needs a numeric red type string. strlevelbean is parsed again on every
				// such tap.
				int redtype = Integer.parseInt(bean.getRedType());
				Gson gson = new Gson();
				GetLevelResBean getLevelResBean = gson.fromJson(strlevelbean, GetLevelResBean.class);
				CanNotGetRedDialog canNotGetRedDialog = new CanNotGetRedDialog(context, add_time, redtype, selfid1, getLevelResBean);
				canNotGetRedDialog.show();
			}

		}
	};

	/**
	 * Maps a tapped display entry back to a real pack. The type 1 group entry, the invite group
	 * entry and the shown new-user pack each resolve to the head of their group list, so repeated
	 * opens consume packs from the front.
	 */
	private void openRedBagAction(RoomRedPackBean.ResultDataBean.TomorrowListBean bean, int position)
	{
		RoomRedPackBean.ResultDataBean.TomorrowListBean tomorrowListBean = null;
		if (bean.getRedType().equals("1"))
		{
			tomorrowListBean = moneyMingRiList.get(0);
		} else if (bean.getRedType().equals("4"))
		{
			tomorrowListBean = yaoqingList.get(0);
		} else if (bean.getRedType().equals("5"))
		{
			tomorrowListBean = xinRenList.get(0);
		}
		// The sign text has the form selfid-ID|seconds, using the local clock in whole seconds.
		String systime = (System.currentTimeMillis() / 1000) + "";
		String mix = selfid1 + "-" + tomorrowListBean.getID() + "|" + systime;
		String susId = null;
		try
		{
			susId = MD5Util.encryptDES(mix).trim();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		String code = UrlEncodeUtils.toURLEncoded(susId);
		String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-open&sign=" + code;
		// The second argument is the same URL without the sign value.
		VolleyRequest volleyRequest = new VolleyRequest(context, url, IpAddressContant.baseUrl + "/api/sys/index.php?action=redpack-open&sign=");
		volleyRequest.setVolleyListener(new VolleyListener()
		{
			@Override
			public void okResp(BaseResp baseResp)
			{
				LogUtils.logUrl("拆红包url   " + baseResp.getUrl());
				LogUtils.loge("拆红包  ---- " + baseResp.getS());
				if (baseResp.isSuccess())
				{
					// The list refresh starts before the body is checked, so it runs even when the
					// result later turns out null or cannot be decrypted.
					getcodeforredpack();
					OpenRedBag openRedBag = JsonUtil.getObj(baseResp.getResultData(), OpenRedBag.class);
					if (openRedBag == null)
					{
						ToastUtils.showTaost(context, "数据错误");
						return;
					} else
					{
						try
						{
							String redPack = null;
							String money = null;
							// Both fields arrive encrypted. If either decryption throws, the catch
							// below swallows it, and neither the dialog nor the event happens.
							redPack = MD5Util.decryptDES(openRedBag.getRedPack());
							money = MD5Util.decryptDES(openRedBag.getMyRedPack());
							// myRedPack is converted from fen to yuan text for the RedPack event.
							// The dialog receives the decrypted redPack unchanged.
							String money1 = StringUtil.getMoneyFenToYuan(money);
							LogUtils.loge("money  " + money + "  money1  " + money1);
							CanGetRedBagDialog redBagDialog = new CanGetRedBagDialog(context, redPack, 1, null);
							redBagDialog.show();
							EventBus.getDefault().post(new RedPack(money1));
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				} else
				{
					ToastUtils.showTaost(context, baseResp.getResultMsg());
				}
			}

			@Override
			public void onErrorResp(BaseResp baseResp)
			{

			}
		});
	}

	/**
	 * VolleyListener callbacks of the view itself stay empty. Responses are handled by the
	 * per-request listeners instead.
	 */
	@Override
	public void okResp(BaseResp baseResp)
	{

	}

	/**
	 * Removes the money pack with the given ID and updates the grouped entry. Index 0 is the money
	 * group whenever moneyMingRiList is non-empty, since setInit inserted it last at the front.
	 * Example: with three money packs, removing one makes entry 0 show num 2, and removing the
	 * last one drops entry 0. Unknown IDs, and invite or new-user packs, change nothing.
	 */
	public void openBag(String redBagId)
	{
		if (moneyMingRiList.size() > 0 && tomorrowListAll.size() > 0)
		{
			for (int i = 0; i < moneyMingRiList.size(); i++)
			{
				if (moneyMingRiList.get(i).getID().equals(redBagId))
				{
					moneyMingRiList.remove(i);
					if (moneyMingRiList.size() > 0)
					{
						RoomRedPackBean.ResultDataBean.TomorrowListBean moneyObj = tomorrowListAll.get(0);
						moneyObj.setNum(moneyMingRiList.size());
						tomorrowListAll.set(0, moneyObj);
						adapter.notifyDataSetChanged();
					} else
					{
						tomorrowListAll.remove(0);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onErrorResp(BaseResp baseResp)
	{

	}

	public void destroyTextView()
	{
		// Forwards teardown to the adapter only when one has been created.
		if (adapter != null)
		{
			adapter.destroyAdapter();
		}
	}

	//	获取时间戳
	private void getcodeforredpack()
	{
		// The reload request is signed with the server's timestamp, not the local clock.
		String totimestampurl = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
		VolleyRequest volleyRequest = new VolleyRequest(context, totimestampurl, totimestampurl);
		volleyRequest.setVolleyListener(new VolleyListener()
		{
			@Override
			public void okResp(BaseResp baseResp)
			{
				try
				{
					JSONObject obj = new JSONObject(baseResp.getS());
					String systime = obj.getString("timestamp");
					// Signs with the user id stored under "id" in SPUtils, not selfid1. Any
					// exception here, such as a missing timestamp key, ends the chain without a
					// reload.
					String mix = SPUtils.getParam(context, "id", "") + "|" + systime;
					String susId = MD5Util.encryptDES(mix).trim();
					String code = UrlEncodeUtils.toURLEncoded(susId);
					initData(code);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResp(BaseResp baseResp)
			{

			}
		});
	}

	private void initData(String code)
	{
		String roomredpack = IpAddressContant.roomredpack;
		String url = roomredpack + code;
		// The same URL is passed as both arguments, unlike in the open request.
		VolleyRequest volleyRequest = new VolleyRequest(context, url, url);
		volleyRequest.setVolleyListener(new VolleyListenerImp<RoomRedPackBean>(context, RoomRedPackBean.class)
		{
			@Override
			public void dataOk(RoomRedPackBean obj)
			{
				// Rebuilds everything from the fresh data. The group lists are recreated, so later
				// clicks and openBag see the new packs.
				setInit(context, obj);
			}
		});
	}
}
