/*
 * Builds a themed dialog from a custom layout: the Builder stores a title, a message, up to three
 * buttons and an optional list, and create inflates the layout, fills or hides each part, and
 * returns the dialog. Buttons that were given no text are hidden, and the footer goes too when
 * none remain. When items or an adapter are set, the scroll view in the content panel is replaced
 * by a ListView, and the dialog keeps that list, its adapter and the checked position. show
 * creates a fresh dialog on each call and displays it.
 */
package com.seldetia.voice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetia.voice.R;

public class CustomDialog extends Dialog {
	/**
	 * Set only when the builder creates a list, so it stays null for dialogs without items or an
	 * adapter.
	 */
	ListView mListView;
	ListAdapter mAdapter;
	/**
	 * Position of the initially checked row, copied from the builder; -1 means none.
	 */
	int mCheckedItem = -1;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Setters only store values and return the builder for chaining; views are built in create,
	 * and the click handlers read the listener fields when a click happens.
	 */
	public static class Builder {
		private CharSequence title;
		private Context mContext;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private CharSequence negativeButtonText;

		DialogInterface.OnClickListener neutralButtonClickListener;
		private CharSequence neutralButtonText;
		private boolean mIsMultiChoice;
		private CharSequence[] items = null;
		ListAdapter mAdapter;
		boolean mIsSingleChoice;
		/**
		 * Only the single-choice setters change this from -1.
		 */
		public int mCheckedItem = -1;
		DialogInterface.OnClickListener itemsClickListener;

		private CharSequence message;
		private LinearLayout contentPanel;
		private CharSequence positiveButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * The resource text is looked up at once, not when the dialog is created.
		 */
		public Builder setMessage(int message) {
			this.message = mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = mContext.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * Shares itemsClickListener with the items setters, so whichever was called last supplies
		 * the click handler.
		 */
		public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener mOnClickListener) {
			this.mAdapter = adapter;
			this.itemsClickListener = mOnClickListener;
			return this;
		}

		public Builder setItems(int itemsId, final android.content.DialogInterface.OnClickListener listener) {
			items = mContext.getResources().getTextArray(itemsId);
			this.itemsClickListener = listener;
			return this;
		}

		/**
		 * Like the resource overload, this does not reset mIsSingleChoice, so after a
		 * single-choice setter the list still uses single-choice rows.
		 */
		public Builder setItems(CharSequence[] items,
				final android.content.DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsClickListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(int itemsId, int checkedItem, final android.content.DialogInterface.OnClickListener listener) {
			items = mContext.getResources().getTextArray(itemsId);
			this.itemsClickListener = listener;
			this.mCheckedItem = checkedItem;
			this.mIsSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final android.content.DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsClickListener = listener;
			this.mCheckedItem = checkedItem;
			this.mIsSingleChoice = true;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = mContext.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence neutralButtonText, final android.content.DialogInterface.OnClickListener listener) {
			this.neutralButtonText = neutralButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = mContext.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog show() {
			return show(true);
		}

		/**
		 * Each call builds a new dialog from the current builder state.
		 */
		public CustomDialog show(boolean autoDismiss) {
			CustomDialog dialog = create(autoDismiss);
			dialog.show();
			return dialog;
		}

		public CustomDialog create(final boolean autoDismiss) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.customdialog, null);
			// Kept on the builder for createListView, which swaps the panel's scroll view for a
			// list; it is refreshed on every create.
			contentPanel = (LinearLayout) layout.findViewById(R.id.contentPanel);
			dialog
					.addContentView(layout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			if (positiveButtonText != null) {
				final TextView tv = (TextView) layout
						.findViewById(R.id.positiveText);
				tv.setText(positiveButtonText);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// With autoDismiss the dialog closes before the listener runs, and the
						// listener still gets the dialog and BUTTON_POSITIVE.
						if (autoDismiss) {
							dialog.dismiss();
						}
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
				// When positive is the only button, its compound drawables are removed.
				if (negativeButtonText == null && neutralButtonText == null) {
					tv.setCompoundDrawables(null, null, null, null);
				}
			} else {
				layout.findViewById(R.id.positiveText).setVisibility(View.GONE);
			}

			if (neutralButtonText != null) {
				final TextView tv = (TextView) layout
						.findViewById(R.id.neutralText);
				tv.setText(neutralButtonText);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (autoDismiss) {
							dialog.dismiss();
						}
						if (neutralButtonClickListener != null) {
							neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					}
				});
				// The neutral button loses its compound drawables when no negative button is
				// shown.
				if (negativeButtonText == null) {
					tv.setCompoundDrawables(null, null, null, null);
				}
			} else {
				layout.findViewById(R.id.neutralText).setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				final TextView tv = (TextView) layout
						.findViewById(R.id.negativeText);
				tv.setText(negativeButtonText);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Unlike the other buttons, negative always dismisses, whatever
						// autoDismiss says.
						dialog.dismiss();
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				layout.findViewById(R.id.negativeText).setVisibility(View.GONE);
			}

			// With no button text at all, the whole footer row is hidden.
			if (positiveButtonText == null && negativeButtonText == null && neutralButtonText == null) {
				layout.findViewById(R.id.footer).setVisibility(View.GONE);
			}

			// A null message leaves the layout's own text in place.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}

			if (items != null || mAdapter != null) {
				createListView(dialog, layout);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Replaces the scroll view in the content panel with a ListView and gives the panel height
		 * 0 with weight 1, so it takes the space left in its parent instead of wrapping its
		 * content.
		 */
		private void createListView(final CustomDialog dialog, View contentLayout) {
			final ListView listView = new ListView(mContext);
			// A cache color hint of 0 keeps the list background transparent while it scrolls.
			listView.setCacheColorHint(0);
			final int layout;
			contentPanel.removeView(contentLayout
					.findViewById(R.id.scrollView));
			contentPanel.addView(listView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
			// The row layout is only used by the adapter built from items; an adapter from
			// setAdapter keeps its own rows.
			if (mIsSingleChoice) {
				layout = android.R.layout.select_dialog_singlechoice;
			} else {
				layout = android.R.layout.select_dialog_item;
			}
			// An adapter from setAdapter wins over items. The items' adapter is built anew on each
			// create call, so it shows the items given last.
			dialog.mAdapter = mAdapter != null ? mAdapter
					: new ArrayAdapter<CharSequence>(mContext, layout,
							android.R.id.text1, items);
			dialog.mCheckedItem = mCheckedItem;

			if (itemsClickListener != null) {
				listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								itemsClickListener.onClick(
										dialog, position);
								// Plain lists close after a tap even without autoDismiss;
								// single-choice lists stay open and only report the tapped
								// position.
								if (!mIsSingleChoice) {
									dialog.dismiss();
								}
							}
						});
			}

			if (mIsSingleChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} else if (mIsMultiChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}

			if (listView != null && dialog.mAdapter != null) {
				listView.setAdapter(dialog.mAdapter);
				// Checking needs the adapter set first; for example mCheckedItem 2 checks the
				// third row and scrolls it into view.
				if (mCheckedItem > -1) {
					listView.setItemChecked(mCheckedItem, true);
					listView.setSelection(mCheckedItem);
				}
			}
			// Stored last, so getListView returns the list only once it is fully set up.
			dialog.mListView = listView;
		}
	}
}
