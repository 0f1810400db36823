/*
 * onCreateView parses the pay_info extra into the order id, amount, pay types and cards, shows
 * them and preselects the first pay type. The pay button pays with the selected type and no card,
 * while tapping a saved card pays with that card; both go through startPay, which marks the
 * payment as started. From then on every onResume asks PaymentRouter for the order state and shows
 * a paid or unpaid result. Deleting a card sends a signed request and removes the card only once
 * the platform accepts.
 */
package com.EldaLio.module.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.PayType;
import com.EldaLio.api.model.UnionCard;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.request.callback.ResultCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.PaymentRouter;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.payment.adapter.PayTypeAdapter;
import com.EldaLio.module.payment.adapter.UnionCardAdapter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pay page (BaseAccountActivity showingType 2, tag "payView"). It shows the order that
 * PaymentSubmitter passed as the "pay_info" extra (the requestPayment answer: orderId, amount,
 * payTypes, cards), the pay types and the saved bank cards (swipe to delete). Paying opens the
 * platform's pay page; back on this page the order is asked for, and the result is shown.
 */
public class BindAccountLaunchFragment extends BaseFragment
        implements UnionCardAdapter.UnionCardActionListener {
    /**
     * Filled once in onCreateView and shared with the adapters, which read these same lists, so
     * every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<PayType> payTypes = new ArrayList<>();
    private ArrayList<UnionCard> cards = new ArrayList<>();
    private PayTypeAdapter payTypeAdapter;
    private UnionCardAdapter cardAdapter;
    private TextView resultText;
    private ImageView resultIcon;
    /**
     * Stays empty if the extra is missing or cannot be parsed; startPay then sends an empty order
     * id.
     */
    private String orderId = "";
    /**
     * False until startPay runs and never reset, so the first onResume skips the order check and
     * every resume after a payment repeats it.
     */
    private boolean payStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_pay"), container, false);
        viewPostHeightToActivity(rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_layout")));
        TextView orderText = (TextView) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_order_info"));
        ListView payTypeList = (ListView) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_type_list"));
        ListView cardList = (ListView) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_card_list"));
        Button payButton = (Button) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_submit"));
        resultText = (TextView) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_result"));
        resultIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(getActivity(), "l_pay_result_icon"));

        String amount = "";
        // A missing or malformed extra throws into the catch below; lists filled before the throw
        // are kept and the rest stay empty.
        try {
            JSONObject payInfo = new JSONObject(getActivity().getIntent().getStringExtra("pay_info"));
            orderId = payInfo.optString("orderId");
            amount = payInfo.optString("amount");
            JSONArray types = payInfo.optJSONArray("payTypes");
            if (types != null) {
                payTypes.addAll((ArrayList<PayType>) new Gson().fromJson(types.toString(),
                        new TypeToken<ArrayList<PayType>>() {
                        }.getType()));
            }
            JSONArray savedCards = payInfo.optJSONArray("cards");
            if (savedCards != null) {
                cards.addAll((ArrayList<UnionCard>) new Gson().fromJson(savedCards.toString(),
                        new TypeToken<ArrayList<UnionCard>>() {
                        }.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: orderId A1 and amount 6 show as 订单号：A1, with 金额：6 元 on the next line.
        orderText.setText("订单号：" + orderId + "\n金额：" + amount + " 元");
        // Preselects the first type so the pay button works without a tap. With no types nothing
        // is selected and paying only shows a toast.
        if (!payTypes.isEmpty()) {
            payTypes.get(0).setSelected(true);
        }

        payTypeAdapter = new PayTypeAdapter(payTypes);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one type selected: tapping position 2 of three types gives false,
                // false, true.
                for (int i = 0; i < payTypes.size(); i++) {
                    payTypes.get(i).setSelected(i == position);
                }
                payTypeAdapter.notifyDataSetChanged();
            }
        });

        cardAdapter = new UnionCardAdapter(cards);
        cardAdapter.setListener(this);
        cardList.setAdapter(cardAdapter);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays with the first selected type, sent as its number in text form, and an empty
                // card.
                for (PayType payType : payTypes) {
                    if (payType.isSelected()) {
                        startPay(String.valueOf(payType.getType()), "");
                        return;
                    }
                }
                ToastUtils.showToast(getActivity(), "请选择支付方式");
            }
        });

        ((BaseAccountActivity) getActivity()).setTopTitle("支付");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);
        return rootView;
    }

    private void startPay(String payType, String card) {
        payStarted = true;
        // BaseAccountActivity starts the heartbeat when the page is left after a payment.
        AppConfig.needPayResultCallback = true;
        // The result is not taken from this call; onResume asks for it once the user comes back to
        // this page.
        PaymentRouter.getInstance().pay(getActivity(), orderId, payType, card);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!payStarted) {
            return;
        }
        PaymentRouter.getInstance().checkOrder(getActivity(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean paid) {
                // The answer can arrive after the fragment has left its activity, and then nothing
                // is shown.
                if (getActivity() == null) {
                    return;
                }
                resultIcon.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);
                // A true answer shows the success icon and text; false shows the unpaid ones.
                resultIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), paid ? "l_pay_success" : "l_pay_fail"));
                resultText.setText(paid ? "支付成功" : "订单未支付");
            }
        });
    }

    /**
     * A saved card pays by union pay (type 3) with that card.
     */
    @Override
    public void onItemClick(int index) {
        startPay("3", cards.get(index).getCard());
    }

    @Override
    public void onDelete(final int index) {
        // The card object is captured so that the removal below finds it even if the list has
        // shifted before the answer arrives.
        final UnionCard card = cards.get(index);
        String uid = UserManager.getInstance().getUser().getUid();
        // The request data is signed with the app key and secret joined together, the same way the
        // pay-record request is signed.
        String data = RequestSigner.sign(RequestParams.cardParams(getActivity(), uid, card.getCard()),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        ApiService.getInstance().deleteCard(data, uid, new CallbackRequest<String>(true, getActivity(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        cards.remove(card);
                        // The adapter holds this same list, so a redraw is all that is needed.
                        cardAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showToast(getActivity(), msg);
                    }
                }));
    }
}
