/*
 * Load-more handler for InformationsTypeActivity. While fewer items are held than totalCount, it
 * requests the next page using the current item count as the offset; once all items are loaded, it
 * disables the footer.
 */
package com.fendavik.doctorclient.information;

import com.fendavik.support.view.PullListView;

class InformationsLoadMoreListener implements PullListView.OnGetMoreListener {
    final InformationsTypeActivity activity;

    InformationsLoadMoreListener(InformationsTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetMore() {
        int count = activity.items.size();
        // Example: 20 loaded of 45 requests the next page from offset 20.
        if (count < activity.totalCount) {

            activity.listView.enableGetMore();
            activity.requestInformations(activity.infoType, count, activity.pageSize);
        } else {
            activity.listView.disableGetMore();
        }
    }
}
