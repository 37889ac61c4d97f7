/*
 * Lets a courier enter a delivery order for a merchant. It loads the merchants the courier may
 * enter orders for and keeps the chosen merchant, pay type, receiver and photo in fields. It
 * quotes a delivery price for the trip from merchant to receiver. Receiver data comes back through
 * onActivityResult, either from the address picker or from a takeaway order chosen on another
 * page, and a new price is requested when a merchant is selected. Submitting checks the form,
 * quotes the price first if no receiver area is set, uploads the photo (asking first when not on
 * Wi-Fi) and then posts the order. The submitting and fetchingPrice flags block overlapping
 * requests, and the two static callback classes write results back into the fragment and clear
 * those flags.
 */
package net.belmelor.kfwknight.ui.bind;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.EntryMerchantBean;
import net.belmelor.kfwknight.bean.EntryMerchantBean.Merchant;
import net.belmelor.kfwknight.bean.EntryMerchantBean.PayType;
import net.belmelor.kfwknight.bean.EntryOrderResultBean;
import net.belmelor.kfwknight.bean.GetServicePriceBean;
import net.belmelor.kfwknight.bean.TakeawayOrderDetail;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.address.AddressHistory;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.interf.PickerListener;
import net.belmelor.kfwknight.ui.map.activity.SelectAddressActivity;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.permission.PermissionDialogs;
import net.belmelor.kfwknight.utils.permission2.ChosenPhoto;
import net.belmelor.kfwknight.utils.permission2.PhotoChooser;
import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;
import net.belmelor.kfwknight.utils.permission2.TakeType;
import net.belmelor.kfwknight.utils.upload.QiniuUploader;
import net.belmelor.kfwknight.utils.upload.UploadCallback;

import permissions.dispatcher.OnShowRationale;

/**
 * 骑士代商户录入订单
 */
@permissions.dispatcher.RuntimePermissions
public class CourierEntryFragment extends BaseFragment {
	public static final String TITLE = "录单";
	/**
	 * Request codes for the two startActivityForResult pages; onActivityResult switches on them to
	 * tell an address result from a takeaway-order result.
	 */
	private static final int REQUEST_ADDRESS = 0x110;
	private static final int REQUEST_WAIMAI = 0x111;
	/**
	 * Merchants returned by loadMerchants; it stays null until the load succeeds, and the
	 * positions in the merchant picker index straight into it.
	 */
	private ArrayList<EntryMerchantBean.Merchant> merchants;
	/**
	 * The merchant the form is built around; changing it through setMerchant clears the receiver
	 * side of the form.
	 */
	private EntryMerchantBean.Merchant selectedMerchant;
	private EntryMerchantBean.PayType selectedPayType;
	
	// 暂存配送距离、快递费等信息
	boolean submitting;
	/**
	 * Together with submitting above, this is true while a request is in flight; submitOrder
	 * refuses to run until a callback clears both.
	 */
	boolean fetchingPrice;
	/**
	 * Fee and distance from the last price quote; postOrder sends them as order_expense and
	 * ship_distance, and resetForm sets them back to 0.
	 */
	float shipExpense;
	float shipDistance;
	/**
	 * Local path of the camera photo; submitOrder needs it to be non-empty, and it is stored with
	 * the new order record after a successful post.
	 */
	String picPath;
	
	// 通过外卖单录单时，免填收货人信息
	private TakeawayOrderDetail takeawayOrder;
	
	private ProgressDialog progressDialog;
	private ImageView picView;
	private ImageView pickHintView;
	private TextView merchantView;
	private TextView addressView;
	private TextView receiverNameView;
	private TextView receiverAreaView;
	
	private TextView receiverPhoneView;
	TextView distanceView;
    TextView priceView;
	private TextView payTypeView;
	private TextView waimaiIdView;
	private TextView orderInfoView;
	private Dialog picDialog;
	private PhotoChooser photoPicker;
	/**
	 * Receiver coordinates, where 0 means no receiver point has been chosen.
	 */
	private double receiverLat;
	private double receiverLng;
	/**
	 * City, district and address text for the receiver; only the price request sends them, while
	 * postOrder sends receiverArea and the name view's text instead.
	 */
	private String receiverCity = "", receiverDistrict = "", receiverAddress = "";
	/**
	 * Copies of the receiver city and district that are passed to the address picker as city_send
	 * and dist_send.
	 */
	private String sendCity, sendDistrict;
	/**
	 * Receiver fields as last shown; an empty receiverArea is what submitOrder and postOrder treat
	 * as no receiver chosen.
	 */
	private String receiverName, receiverDetail, receiverPhone, receiverArea;
	/**
	 * Expected time taken from a takeaway order and null otherwise; both requests send it as is.
	 */
	private String expectedTime = null;
	/**
	 * Set while loadMerchants is in flight, so pickMerchant can tell a pending load apart from an
	 * empty result.
	 */
	private boolean loadingMerchants;
	/**
	 * Returns the app's progress_dialog style on API 21 and later, and the numeric theme in the
	 * else branch on older platforms.
	 */
	private static int progressDialogTheme() {
        return Build.VERSION.SDK_INT >= 21 ? R.style.progress_dialog : 3;
    }


	/**
	 * Clears everything tied to the receiver or a takeaway order, including the quoted fee and
	 * distance, but keeps the merchant, pay type and photo. The price view falls back to the
	 * merchant's s_price, or is left blank when no merchant is selected.
	 */
	void resetForm() {
		takeawayOrder = null;
		receiverArea = receiverName = receiverDetail = receiverPhone = "";
		receiverCity = sendCity = receiverDistrict = sendDistrict = "";
		receiverAddress = "";
		expectedTime = null;
		receiverLat = receiverLng = 0;
		shipExpense = shipDistance = 0;
		
		orderInfoView.setText(null);
		waimaiIdView.setText(null);
		receiverAreaView.setText(null);
		receiverNameView.setText(null);
		receiverPhoneView.setText(null);
		distanceView.setText(null);
		priceView.setText(selectedMerchant != null ? selectedMerchant.getS_price() + "" : null);
	}

	/**
	 * Drops the photo, shows the pick hint again and resets the form; OrderSubmitCallback calls it
	 * after a successful post so the next entry starts empty.
	 */
	void clearPicture() {
		picPath = null;
		pickHintView.setVisibility(View.VISIBLE);
		picView.setVisibility(View.GONE);
		resetForm();
	}

	private void dismissPicDialog() {
		DialogUtils.dismissSafely(picDialog);
	}
	
	/**
	 * Returns at once for the same merchant, so picking the current one again keeps the form.
	 * Otherwise it resets the receiver fields, fills in the merchant name, pickup address and
	 * price, and selects the first pay type.
	 */
	private void setMerchant(Merchant merchant) {
		if (selectedMerchant == merchant) {
			return;
		}
		selectedMerchant = merchant;
		resetForm();
		
		if (merchant == null) {
			setPayType(null);
			return;
		}
		merchantView.setText(merchant.getS_name());
		// The address is built as area, a space, then title, with a dash before the address only
		// when the address is non-empty; for example area A, title T and address X give "A T-X".
		if (TextUtils.isEmpty(merchant.getS_address())) {
		    addressView.setText(merchant.getS_area() + " " + merchant.getS_title()+merchant.getS_address());
        } else {
            addressView.setText(merchant.getS_area() + " " + merchant.getS_title() + "-" + merchant.getS_address());
        }
		priceView.setText(merchant.getS_price()+"");
		// 设置新商户的默认支付类型
		List<PayType> pays = merchant.getPay();
		if (pays != null && !pays.isEmpty()) {
			// The arrow icon appears only when there is more than one pay type, which matches
			// pickPayType opening no dialog for a single option.
			payTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, pays.size() > 1 ? R.drawable.arrow2 : 0, 0);
			setPayType(pays.get(0));
		} else {
			payTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			setPayType(null);
		}
		// 已有收货坐标时重算价格
		if (receiverLat > 0 && receiverLng > 0) {
            requestServicePrice(false);
        }
	}

	/**
	 * The identity check skips redundant updates; null clears the label, and submitOrder then
	 * rejects the form.
	 */
	private void setPayType(@Nullable PayType payType) {
		if (selectedPayType == payType) {
			return;
		}
		selectedPayType = payType;

		if (payType != null) {
			payTypeView.setText(payType.getTitle());
		} else {
			payTypeView.setText(null);
		}
	}
	
	/**
	 * Fills the receiver side from a takeaway order picked on TakeawayIdFragment and then quotes
	 * the price; a null order only resets the form.
	 */
	private void fillOrderDetail(TakeawayOrderDetail orderDetail) {
        if (orderDetail == null) {
            resetForm();
            return;
        }
		takeawayOrder = orderDetail;
		waimaiIdView.setText("" + orderDetail.getNum());

		receiverLat = orderDetail.getReceiver_lat();
		receiverLng = orderDetail.getReceiver_lng();
		expectedTime = orderDetail.getExpected_time();

		TakeawayOrderDetail.Platform platform = orderDetail.getPlatform();
        if (platform != null) {
            // 高德坐标需要转换
            if ("gaode".equals(platform.getLocation_type())) {
                receiverLat = ThreadUtils.convertGaodeLat(receiverLat);
                receiverLng = ThreadUtils.convertGaodeLng(receiverLng);
            }
        }
		// The takeaway order supplies no city or district, so both are blanked and the copies for
		// the address picker follow them.
		receiverCity = receiverDistrict = "";
		receiverAddress = orderDetail.getReceiver_address();
		sendCity = receiverCity;
		sendDistrict = receiverDistrict;
		List<TakeawayOrderDetail.WaimaiContents> contents = orderDetail.getWaimai_contents();
		if (contents != null && !contents.isEmpty()) {
			// Items are listed as name*count, each followed by a full-width comma; for rice×2 and
			// soup×1 this builds "rice*2，soup*1，" and the trailing comma is then removed.
			StringBuilder sb = new StringBuilder();
			for (TakeawayOrderDetail.WaimaiContents content : contents) {
				sb.append(content.getName()).append("*").append(content.getCount()).append("，");
			}
			// 删掉最后的中文逗号
			sb.deleteCharAt(sb.length() - 1);
			orderInfoView.setText(sb.toString());
		} else {
			orderInfoView.setText("订单内容见小票");
		}
		
		receiverArea = orderDetail.getReceiver_area();
		receiverName = orderDetail.getReceiver_name();
		receiverDetail = "";
		receiverPhone = orderDetail.getReceiver_phone();
		
		receiverAreaView.setText(receiverArea);
		receiverNameView.setText(receiverName);
		receiverPhoneView.setText(receiverPhone);
		
		requestServicePrice(false);
	}

	/**
	 * Opens a list of merchant names only when two or more are loaded. With a single merchant it
	 * returns silently, because loadMerchants has already selected that one.
	 */
	private void pickMerchant() {
		if (loadingMerchants) {
			ToastUtils2.showMessage("正在获取可录单商户");
			return;
		}
		if (merchants == null || merchants.isEmpty()) {
			ToastUtils2.showMessage("没有可以录单的商户");
			return;
		}
		if (merchants.size() == 1) {
			return;
		}
		List<String> merchantNames = new ArrayList<>();
		for (Merchant merchant : merchants) {
			merchantNames.add(merchant.getS_name());
		}
		DialogUtils.showListDialog(getActivity(), "选择商户", merchantNames, new PickerListener() {
			@Override
			public void onItemPicked(int pos, String value) {
				// The position indexes merchants directly because the name list was built from it
				// in the same order.
				setMerchant(merchants.get(pos));
			}
		});
	}
	
	/**
	 * Same pattern as pickMerchant, applied to the selected merchant's pay types, and it needs a
	 * merchant first.
	 */
	private void pickPayType() {
		if (selectedMerchant == null) {
			ToastUtils2.showMessage("请选择要录单的商户");
			return;
		}
		List<PayType> types = selectedMerchant.getPay();
		if (types == null || types.isEmpty()) {
			ToastUtils2.showMessage("无可选支付方式");
			return;
		}
		if (types.size() == 1) {
			return;
		}
		List<String> names = new ArrayList<>();
		for (PayType type : types) {
			names.add(type.getTitle());
		}
		DialogUtils.showListDialog(getActivity(), "选择商户支付方式", names, new PickerListener() {
			@Override
			public void onItemPicked(int pos, String value) {
				// Reads the pay list again from the current merchant; the dialog was built from
				// that same list, so the positions line up.
				setPayType(selectedMerchant.getPay().get(pos));
			}
		});
	}
	
	/**
	 * Opens TakeawayIdFragment inside NewPageActivity for the selected merchant's s_id; the chosen
	 * order comes back as takeaway_order under REQUEST_WAIMAI.
	 */
	private void pickWaimaiOrder() {
		if (selectedMerchant == null) {
			ToastUtils2.showMessage("请先选择商户");
			return;
		}
		Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "订单录入");
        intent.putExtra("fragmentName", TakeawayIdFragment.class.getName());
        intent.putExtra("merchant_id", selectedMerchant.getS_id());
        startActivityForResult(intent, REQUEST_WAIMAI);

	}
	
	/**
	 * Seeds the address picker with the current receiver. The answer returns to onActivityResult
	 * under REQUEST_ADDRESS as lat, lon, addr and related extras.
	 */
	private void pickAddress() {
		Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
		intent.putExtra("lat_send", receiverLat);
		intent.putExtra("lng_send", receiverLng);
		intent.putExtra("addr_name_send", receiverName);
		
		intent.putExtra("addr_send", receiverArea);
		intent.putExtra("addr_detail_send", receiverDetail);
		intent.putExtra("phone_send", receiverPhone);
		intent.putExtra("city_send", sendCity);
		intent.putExtra("dist_send", sendDistrict);
		
		startActivityForResult(intent, REQUEST_ADDRESS);
	}
	
	/**
	 * Checks run in this order: submit in flight, price in flight, merchant, pay type, merchant
	 * coordinates (both must be positive) and photo. The first check that fails shows a toast and
	 * stops.
	 */
	private void submitOrder() {
		if (submitting) {
			ToastUtils2.showMessage("正在下单，请稍后...");
			return;
		}
		if (fetchingPrice) {
			ToastUtils2.showMessage("正在获取计价，请稍后...");
			return;
		}
		if (selectedMerchant == null) {
			ToastUtils2.showMessage("录单未开启");
			return;
		}
		if (selectedPayType == null) {
			ToastUtils2.showMessage("请选择支付方式");
			return;
		}
		if (selectedMerchant.getS_lat() <= 0 || selectedMerchant.getS_lng() <= 0) {
			ToastUtils2.showMessage("商户经纬度不合法");
			return;
		}
		if (TextUtils.isEmpty(picPath)) {
			ToastUtils2.showMessage("请拍摄订单照片");
			return;
		}
		
		// Without a receiver area the price is quoted first with addOrderFinally set, and
		// ServicePriceCallback calls confirmUpload once the quote arrives; otherwise the current
		// quote is used.
		if (TextUtils.isEmpty(receiverArea)) {
			requestServicePrice(true);
		} else {
			confirmUpload(picPath);
		}
	}
	
	/**
	 * On Wi-Fi the photo is uploaded at once; otherwise a dialog offers to upload now or to post
	 * the order with an empty picture URL.
	 */
	final void confirmUpload(final String picPath) {
		if (AppConfig.isWifiConnected()) {
			uploadPic(picPath);
		} else {
			DialogUtils.showCustomDialog(getActivity(), "流量提醒",
					"您当前未连接WLAN，确认现在上传图片吗？", false, "延迟上传", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							postOrder("", false);
						}
					}, "立刻上传", new View.OnClickListener() {
					@Override
						public void onClick(View v) {
						uploadPic(picPath);
						}
					});
		}
	}
	
	/**
	 * Shows progress, compresses and uploads the photo, then posts the order with the returned
	 * URL. On failure it hides progress and clears submitting so the user can try again.
	 */
	private void uploadPic(String path) {
		showProgress();
		QiniuUploader.compressAndUpload(path, true, new UploadCallback() {
			@Override
			public void onResult(boolean success, String picUrl) {
				if (success) {
					postOrder(picUrl, false);
				} else {
					dismissProgress();
					ToastUtils2.showMessage("上传图片失败,请重新尝试！");
					submitting = false;
				}
			}
		});
	}


	
	/**
	 * Builds the order request with the merchant as supplier, the receiver fields and the last
	 * quoted fee and distance, and sends it through OrderSubmitCallback. sureIfOrderExist becomes
	 * is_sure: false on a first try, and true when the user confirms after the server answers with
	 * respcd 2301.
	 */
	final void postOrder(final String picUrl, boolean sureIfOrderExist) {
		submitting = true;
		
		// The name view's text, which may carry a "-detail" suffix from the address picker, is
		// what goes out as receiver_address.
		String toAddr = receiverNameView.getText().toString().trim();
		
		// With no receiver area, the receiver fields are copied from the merchant, submitting is
		// cleared, progress is hidden and the method ends without sending.
		if (TextUtils.isEmpty(receiverArea)) {

			receiverArea = selectedMerchant.getS_address();
			selectedMerchant.getS_area();
			receiverPhone = selectedMerchant.getS_mobile();
			receiverLat = selectedMerchant.getS_lat();
			receiverLng = selectedMerchant.getS_lng();
			submitting = false;
			dismissProgress();
			return;
		}
		
		Map<String, Object> params = new HashMap<>();
		params.put("supplier_pay_type", selectedPayType.getOnline());
		params.put("supplier_pay_res", 0);
		params.put("supplier_area", selectedMerchant.getS_area());
		// Same dash rule as the pickup address shown in setMerchant, without the area prefix.
		if (TextUtils.isEmpty(selectedMerchant.getS_address())) {
            params.put("supplier_address", selectedMerchant.getS_title() +selectedMerchant.getS_address());
        } else {
            params.put("supplier_address", selectedMerchant.getS_title() +"-"+ selectedMerchant.getS_address());
        }
		params.put("supplier_phone", selectedMerchant.getS_mobile());
		params.put("supplier_lat", selectedMerchant.getS_lat() );
		params.put("supplier_lng", selectedMerchant.getS_lng());
		params.put("supplier_city", selectedMerchant.getS_city());
		params.put("supplier_district",selectedMerchant.getS_district() );
		
		params.put("receiver_area", receiverArea);
		params.put("receiver_address", toAddr);
		params.put("receiver_phone", receiverPhone);
		params.put("receiver_lat", receiverLat);
		params.put("receiver_lng", receiverLng);
		
		params.put("expected_time", expectedTime);
        params.put("order_expense",shipExpense);
        params.put("ship_distance", shipDistance);
        params.put("order_source", "android");
        params.put("user_id", selectedMerchant.getS_id());
		params.put("pay_channel", selectedPayType.getChannel());
		params.put("order_info", orderInfoView.getText().toString().trim());
		params.put("order_pics", picUrl);

		// Orders entered from a takeaway order also carry its waimai_id and, when a platform is
		// present, the platform's pid.
		if (takeawayOrder != null) {
			params.put("waimai_id", takeawayOrder.getWaimai_id());
			TakeawayOrderDetail.Platform platform = takeawayOrder.getPlatform();
			if (platform != null) {
				params.put("waimai_pid", platform.getPid());
			}
		}

        params.put("is_sure", sureIfOrderExist ? 1 : 0);
        CourierApi.addMerchantOrder(3, params, new OrderSubmitCallback(this, getActivity(), picUrl));
	}


	final void dismissProgress() {
		progressDialog.dismiss();
	}

	/**
	 * Creates the dialog once, with touch-outside and back cancellation both turned off, and
	 * reuses it on later calls.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity(), progressDialogTheme());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(progressDialogTheme());
		}

		progressDialog.show();
	}

	/**
	 * Fetches the merchants the courier may enter orders for and selects the first one.
	 * loadingMerchants is cleared and progress hidden in onBeforeHandleResult, before the success
	 * handling.
	 */
	private void loadMerchants() {
		loadingMerchants = true;
		CourierApi.getMerInfo(new BaseResponseCallback<DataResponse<EntryMerchantBean>>(getActivity()) {
			@Override
			protected void onBeforeHandleResult() {
				loadingMerchants = false;
				dismissProgress();
			}

			@Override
			protected String getHttpTaskName() {
				return "获得录单骑士商户信息";
			}

			@Override
			protected void onHttpStart() {
				showProgress();
			}
			
			@Override
			protected void onSuccess(DataResponse<EntryMerchantBean> model, String responseJson) {
				EntryMerchantBean bean = model.getData();
				if (bean == null) {
					ToastUtils2.showMessage("商户信息为空");
					return;
				}
				merchants = bean.getMerchants();
				if (merchants == null || merchants.isEmpty()) {
					ToastUtils2.showMessage("没有可以录单的商户");
					return;
				}
				merchantView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        merchants.size() > 1 ? R.drawable.arrow2 : 0, 0);

				setMerchant(merchants.get(0));
			}
        });
	}
	
	/**
	 * 发单前需要询价
	 */
	final void requestServicePrice(final boolean addOrderFinally) {
		// Without a merchant there is no pickup point to price from, so nothing is sent and the
		// flags stay untouched.
		if (selectedMerchant == null) {
			Logger.warn("try get service price ,but merchant is NULL");
			return;
		}
		// fetchingPrice blocks submitOrder until a callback clears it; with addOrderFinally the
		// request also counts as the submit in progress.
		fetchingPrice = true;
		if (addOrderFinally) {
			submitting = true;
		}
		Map<String, Object> params = new HashMap<>();
		
		params.put("user_id", selectedMerchant.getS_id());
		params.put("mobile", selectedMerchant.getS_mobile());
		params.put("supplier_lat", selectedMerchant.getS_lat());
		params.put("supplier_lng", selectedMerchant.getS_lng());
		params.put("supplier_city", selectedMerchant.getS_city());
		params.put("supplier_district", selectedMerchant.getS_district());
		params.put("supplier_address", selectedMerchant.getS_address());
		
		// The pickup and receiver titles are read from the views, that is, the formatted merchant
		// address and the receiver name line.
		params.put("supplier_addr_title", addressView.getText().toString());
		
		params.put("receiver_lat", receiverLat);
		params.put("receiver_lng", receiverLng);
		params.put("receiver_city", receiverCity);
		params.put("receiver_district", receiverDistrict);
		params.put("receiver_address", receiverAddress);
		params.put("receiver_addr_title", receiverNameView.getText().toString());
		
		params.put("expect_time", expectedTime);
		params.put("car_flag", 0);
        params.put("type", 2);
        CourierApi.getServicePrice(params, 1011, 0, 0, new ServicePriceCallback(this, getActivity(), addOrderFinally));

	}
	
	/**
	 * Creates the bottom sheet of photo actions with createBottomSheet on first use; later calls
	 * show the saved dialog.
	 */
	private void showPicDialog(final Activity activity) {
		if (picDialog == null) {
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button closes the sheet first, and the cancel button does nothing
					// else.
					dismissPicDialog();
					switch (v.getId()) {
					case R.id.tv_see_big_pic:
						ThreadUtils.showBigPicture(getActivity(), 0, picPath);
						break;
					case R.id.tv_re_pick_pic:
						pickPicture();
						break;
					default:
						break;
					}
				}
			};
			
			final View view = View.inflate(activity, R.layout.dialog_entry_pic, null);
			view.findViewById(R.id.tv_see_big_pic).setOnClickListener(listener);
			view.findViewById(R.id.tv_re_pick_pic).setOnClickListener(listener);
			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);

			// 布局完成后把弹窗容器的背景设为透明
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener is removed at once, so the parent background is set only on the
					// first layout pass.
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					final ViewParent parent = view.getParent();
					if (parent instanceof FrameLayout) {
						((FrameLayout) parent).setBackgroundResource(R.color.transparent);
					}
				}
			});
			picDialog = DialogUtils.createBottomSheet(getActivity(), view);
		} else {
			DialogUtils.showSafely(picDialog);
		}
	}
	
	/**
	 * When the camera returns a photo, its original path becomes picPath and the preview replaces
	 * the pick hint; null results and errors leave the form unchanged.
	 */
	private void pickPicture() {
		requestPicture(new PhotoChooserListener() {
			@Override
			public void onPhotoChosen(final ChosenPhoto chosenImage, int type) {
				if (chosenImage != null) {
					picPath = chosenImage.getOriginalPath();
					picView.setVisibility(View.VISIBLE);
					pickHintView.setVisibility(View.GONE);
					GlideImageLoader.loadUrlImage(picView, picPath);
				}
			}
			
			@Override
			public void onError(String reason) {
			}
		});
	}

	private void requestPicture(PhotoChooserListener listener) {
		CameraPermissions.requestCamera(this, listener);
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.fragment_courier_entry;
    }

	@Override
	protected void initViews(View rootView) {
		picView = (ImageView) rootView.findViewById(R.id.iv_pic);
		picView.setOnClickListener(this);
		pickHintView = (ImageView)rootView.findViewById(R.id.iv_pick);
		pickHintView.setOnClickListener(this);
		
		merchantView = (TextView)rootView.findViewById(R.id.tv_merchant);
		addressView = (TextView)rootView.findViewById(R.id.tv_addr_take);
		receiverNameView = (TextView)rootView.findViewById(R.id.tv_addr_detail_send);
		receiverAreaView = (TextView)rootView.findViewById(R.id.tv_addr_send);
		receiverPhoneView = (TextView)rootView.findViewById(R.id.tv_phone_send);
		distanceView = (TextView)rootView.findViewById(R.id.tv_distance);
		priceView = (TextView)rootView.findViewById(R.id.tv_price);
		payTypeView = (TextView)rootView.findViewById(R.id.tv_pay_type);
		payTypeView.setOnClickListener(this);
		
		rootView.findViewById(R.id.tv_merchant).setOnClickListener(this);
		rootView.findViewById(R.id.ll_send_addr).setOnClickListener(this);
		rootView.findViewById(R.id.btn_send).setOnClickListener(this);
		
		merchantView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		payTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		waimaiIdView = (TextView)rootView.findViewById(R.id.tv_wm_id);
		orderInfoView = (TextView)rootView.findViewById(R.id.tv_order_info);
		waimaiIdView.setOnClickListener(this);

	}
	
	@permissions.dispatcher.OnPermissionDenied({Manifest.permission.CAMERA})
	void openCamera() {
		PermissionDialogs.showDeniedMessage(getActivity());
	}
	
	@OnShowRationale({Manifest.permission.CAMERA})
	void showCameraRationale(final permissions.dispatcher.PermissionRequest request) {
		PermissionDialogs.showCameraRationaleDialog(getActivity(), request);
	}
	
	@permissions.dispatcher.NeedsPermission({Manifest.permission.CAMERA})
	void startPhotoPicker(PhotoChooserListener listener) {
		photoPicker = new PhotoChooser.PhotoChooserBuilder(this).setTakeType(TakeType.CAMERA)
				.setFolderName("kk_orders").setListener(listener).build();
	}
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMerchants();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
		// Any result that is not OK drops the pending photo chooser and ignores the result.
		if (resultCode != Activity.RESULT_OK) {
			photoPicker = null;
			return;
		}
		// Each OK result is offered to the chooser first, and the switch below still handles the
		// address and takeaway codes.
		if (photoPicker != null) {
			photoPicker.onActivityResult(requestCode, resultCode, bundle);
		}

		switch (requestCode) {

		case REQUEST_ADDRESS:
			if (bundle != null) {

				// Coordinates default to 0 when the extras are absent, which leaves no receiver
				// point.
				receiverLat = bundle.getDoubleExtra("lat", 0);
				receiverLng = bundle.getDoubleExtra("lon", 0);
				receiverArea = bundle.getStringExtra("addr");
				receiverName = bundle.getStringExtra("addr_name");
				receiverDetail = bundle.getStringExtra("addr_complement");
				receiverPhone = bundle.getStringExtra("phone");

				receiverAreaView.setText(receiverArea);
				// The name line shows the name, then "-detail" when a complement exists; for
				// example "Gate 3" with "Room 2" shows "Gate 3-Room 2". postOrder later sends this
				// line as receiver_address.
				receiverNameView.setText(receiverName + (TextUtils.isEmpty(receiverDetail) ? "" : ("-" + receiverDetail)));
				receiverPhoneView.setText(receiverPhone);

				// A history entry supplies city, district and area directly. Otherwise city and
				// address come from the chosen map point, and the city falls back to the city
				// selected on the map page.
				AddressHistory addressHistory = (AddressHistory) bundle.getSerializableExtra("key_chosen_history_address");
				if (addressHistory != null) {
					Logger.debug("chosen a address ");
					receiverCity = addressHistory.getCity();
					receiverDistrict = addressHistory.getDistrict();
					receiverAddress = addressHistory.getArea();
				} else {
					PoiInfo poiInfo = bundle.getParcelableExtra("key_poi_info");

					if (poiInfo != null) {
						Logger.debug("poiInfo.city = " + poiInfo.city);
						receiverCity = poiInfo.city;
						receiverAddress = poiInfo.address;
					} else {
						Logger.warn("poiInfo is null");
					}

					// poiInfo 没有城市时，取地图页选中的城市
					if (TextUtils.isEmpty(receiverCity)) {
						receiverCity = bundle.getStringExtra("key_selected_city");
						Logger.debug("city from map : " + receiverCity);
					}
					receiverDistrict = bundle.getStringExtra("key_selected_district");
				}

				// A null district becomes an empty string before it is copied into the picker
				// fields.
				if (TextUtils.isEmpty(receiverDistrict)) {
					receiverDistrict = "";
				}
				sendCity = receiverCity;
				sendDistrict = receiverDistrict;

				// Asks for a new quote only when there is a merchant to price from.
				if (selectedMerchant != null) {
					requestServicePrice(false);
				}

			}
			break;

        case REQUEST_WAIMAI:
            if (bundle != null) {
                TakeawayOrderDetail orderDetail = bundle.getParcelableExtra("takeaway_order");
				fillOrderDetail(orderDetail);
            }
            break;

		default:
			break;
		}

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_pick:
			pickPicture();
			break;

		case R.id.iv_pic:
			showPicDialog(getActivity());
			break;

		case R.id.tv_merchant:
			pickMerchant();
			break;

		case R.id.tv_pay_type:
			pickPayType();
			break;
			
		case R.id.ll_send_addr:
			pickAddress();
			break;
			
		case R.id.btn_send:
			submitOrder();
			break;
		case R.id.tv_wm_id:
			pickWaimaiOrder();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so that the annotated camera permission methods run.
		CameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@permissions.dispatcher.OnNeverAskAgain({Manifest.permission.CAMERA})
	void onCameraDenied() {
		PermissionDialogs.showNeverAskAgainDialog(getActivity());
	}
	
	/**
	 * Handles the add-order response. It keeps the fragment and the uploaded URL so a resubmit can
	 * repeat postOrder with the same picture.
	 */
	static class OrderSubmitCallback extends BaseResponseCallback<EntryOrderResultBean> {
		final CourierEntryFragment fragment;
		final String picUrl;
		OrderSubmitCallback(CourierEntryFragment fragment, Context context, String picUrl) {
			super(context);
			this.fragment = fragment;
			this.picUrl = picUrl;
		}
		
		@Override
		protected void onSuccess(EntryOrderResultBean model, String responseJson) {
			fragment.dismissProgress();
			EntryOrderResultBean.DataEntity entity = model.getData();
			if (entity != null) {
				Logger.info(entity.toString());
				OrderDao dao = new OrderDao();
				// The new order is saved locally with status 3 together with both the local and
				// the remote photo, and then the form is cleared for the next order.
				int orderStatus = 3;
				dao.insert(entity.getOrder_id(), entity.getShip_id(), orderStatus);
				dao.updateFetchPics(entity.getOrder_id(), fragment.picPath, picUrl);
				
				fragment.clearPicture();
				DialogUtils.showCustomTwoButtonDialog(fragment.getActivity(), "提示",
						"亲，录单成功啦，是否需要再录一单呢？", "查看详情", new ViewOrderListener(this, entity), "再录一单", null);
			}
		}
		
		@Override
		protected void onSuccessButNotOk(EntryOrderResultBean model) {
			// Code 2301 shows the server's message, and confirming it resends the order with
			// is_sure set; other codes that are not OK get no extra handling here.
			if ("2301".equals(model.getRespcd())) {
				DialogUtils.showMessageDialog(context, model.getResperr(), new ResubmitListener(this));
			}
		}
	
		static class ViewOrderListener implements View.OnClickListener {
			final OrderSubmitCallback callback;
			final EntryOrderResultBean.DataEntity entity;
			ViewOrderListener(OrderSubmitCallback callback, EntryOrderResultBean.DataEntity entity) {
				this.callback = callback;
				this.entity = entity;
			}

			@Override
			public void onClick(View v) {
				// 查看详情
			    ThreadUtils.openOrderDetail(callback.fragment.getActivity(), 0, entity.getOrder_id(), entity.getShip_id());
			}
		}
	
		static class ResubmitListener implements View.OnClickListener {
			final OrderSubmitCallback callback;
			ResubmitListener(OrderSubmitCallback callback) {
				this.callback = callback;
			}
	
			@Override
			public void onClick(View v) {
			    callback.fragment.postOrder(callback.picUrl, true);
			}
		}

		@Override
		protected void onBeforeHandleResult() {
			// Clears submitting and progress before any outcome; a resubmit sets submitting again
			// in postOrder.
			fragment.submitting = false;
			fragment.dismissProgress();
		}

		@Override
		protected void onHttpStart() {
			fragment.showProgress();
		}
		@Override
		protected String getHttpTaskName() {
			return "发单";
		}
	}
	
	/**
	 * Applies a price quote to the fragment and, when addOrderFinally is set, continues the submit
	 * through confirmUpload.
	 */
	static class ServicePriceCallback extends BaseResponseCallback<GetServicePriceBean> {
		final CourierEntryFragment fragment;
		final boolean addOrderFinally;
		
		ServicePriceCallback(final CourierEntryFragment fragment, final Context activity, final boolean addOrderFinally) {
			super(activity);
			this.fragment = fragment;
			this.addOrderFinally = addOrderFinally;
		}
		
		@Override
		protected void onSuccess(GetServicePriceBean servicePrice, final String responseJson) {
			GetServicePriceBean.ServicePrice priceData = servicePrice.getData();
			// An empty quote only releases the flags, and the displayed prices stay as they were.
			if (priceData == null) {
				fragment.fetchingPrice = false;
				if (addOrderFinally) {
					fragment.submitting = false;
					fragment.dismissProgress();
				}
				return;
			}
			fragment.shipExpense = priceData.getShip_expense();
            fragment.shipDistance = priceData.getDistance();
            // The distance is shown with a km suffix, so 3.5 becomes "3.5km ".
            fragment.distanceView.setText(fragment.shipDistance + "km ");
            fragment.priceView.setText(fragment.shipExpense+"");
			fragment.fetchingPrice = false;
			if (addOrderFinally) {
			    fragment.confirmUpload(fragment.picPath);
			}
		}
		
		@Override
		protected void onSuccessButNotOk(GetServicePriceBean servicePrice) {
			fragment.fetchingPrice = false;
			// A rejected quote also wipes the receiver fields, so the address has to be picked
			// again.
			fragment.resetForm();
			if (addOrderFinally) {
				fragment.submitting = false;
				fragment.dismissProgress();
			}
		}
		
		@Override
		protected void onFailure() {
			// A network failure repeats the same request after 3 seconds, with no attempt counter.
			// fetchingPrice stays set in the meantime, so submitOrder keeps refusing.
			ToastUtils2.showToast("网络不给力，正在重试...");
			AppGlobals.getHandler().postDelayed(new RetryPriceTask(this), 3000);
		}
		
		static class RetryPriceTask implements Runnable {
			final ServicePriceCallback callback;
			
			RetryPriceTask(final ServicePriceCallback callback) {
				this.callback = callback;
			}
			
			@Override
			public void run() {
				callback.fragment.requestServicePrice(callback.addOrderFinally);
			}
		}
		
		@Override
		protected void onHttpStart() {
			// Progress is shown only when the quote is part of a submit; quotes triggered by
			// picking an address or a takeaway order run without the progress dialog.
			if (addOrderFinally) {
				fragment.showProgress();
			}
		}
		@Override
		protected String getHttpTaskName() {
			return "获取计费";
		}
	}
}
