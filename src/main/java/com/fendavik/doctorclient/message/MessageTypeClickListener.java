/*
 * Opens MessageListActivity for the tapped message type, passing the type's int code as the "data"
 * extra that the list screen sends in its requests.
 */
package com.fendavik.doctorclient.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fendavik.doctorclient.entity.MessageType;

class MessageTypeClickListener implements AdapterView.OnItemClickListener {
	MessageTypeClickListener(MessageIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions run one ahead of the types list, so position 1 opens types[0] and position 0
		// would index -1.
		MessageType type = fragment.types.get(position - 1);
		Intent intent = new Intent(fragment.getActivity(), MessageListActivity.class);
		intent.putExtra("data", type.getType());
		fragment.startActivity(intent);
	}

	final MessageIndexFragment fragment;
}
