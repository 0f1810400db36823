/*
 * Pairs the gift-bag view with its presenter. The presenter fetches gift lists by type, the
 * servers where the user has roles, a claim for a chosen server and role, and the user's own bags,
 * and the view receives each answer through a matching show method. Only the list and status
 * methods must be implemented; the rest default to doing nothing, so a view can leave them out.
 */
package com.EldaLio.module.user.contract;

import android.content.Context;

import com.EldaLio.api.model.GiftItem;
import com.EldaLio.api.model.MyGiftBag;
import com.EldaLio.api.model.ServerInfo;

import java.util.List;

/**
 * The gift-bag list: GiftBagFragment2 (and its copy GiftBagFragment3) is the view, GiftBagPresenter3
 * the presenter and GiftBagCallback hands it the answer.
 */
public interface GiftBagContract {

    interface GiftBagContractView {
        void setPresenter(GiftBagContractPresenter presenter);

        void showGiftList(List<GiftItem> list);

        /**
         * A message to show, or "noData" when there is no gift to list.
         */
        void showStatus(String msg);

        /** The servers that the user has roles on, to pick where a gift bag goes. */
        default void showGiftRoles(List<ServerInfo> servers) {
        }

        /** A gift bag just taken, or one of the user's bags, with its code. */
        default void showGiftBagDetail(MyGiftBag giftBag) {
        }

        default void showMyGiftBags(List<MyGiftBag> list) {
        }
    }

    interface GiftBagContractPresenter {
        void subscribe();

        void unsubscribe();

        /**
         * giftBagType selects which gift list is fetched.
         */
        void getGiftBag(Context context, int giftBagType);

        void getGiftRoles(Context context);

        /**
         * The server and role come from the choices the view was given in showGiftRoles.
         */
        void receiveGiftBag(Context context, String gift, String serverId, String roleId);

        void getMyGiftBag(Context context);
    }
}
