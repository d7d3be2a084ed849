/*
 * Runs on a worker thread to mark which books in a fetched page the user has bought, then messages
 * the fragment's handler. The purchase list is fetched only while the fragment's buyList is null
 * or empty, so a list that was found is reused for later pages. When the list is known, each
 * book's subscription is set and message 1 is sent; when it is unknown, message 2 is sent, which
 * only hides the loading view.
 */
package com.solletia.reader.activity.file.reader.fragment;

import android.os.Message;

import com.solletia.player.utils.Log;
import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;
import com.solletia.reader.core.book.BookRepository;
import com.zalratec.epubreader.cm.utils.Common;
import com.zalratec.epubreader.utils.http.CMHttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BuyStatusLoader implements Runnable {
		final SpecificFragmentCM fragment;
		private List<CMMonthlyBooks> books = null;
		private static final Object LOCK = new Object();

		public BuyStatusLoader(SpecificFragmentCM fragment, List books) {
			super();
			this.fragment = fragment;
			this.books = books;

		}

		@Override
		public void run() {
			if (this.books == null || this.books.size() == 0) {
				return;
			}
			// The lock is static, so loaders for successive pages run one at a time, and a second
			// loader reads the buyList the first one stored instead of fetching again.
			synchronized (LOCK) {
			// buyList: "" = unknown or failed, "nolist" = nothing bought,
			// otherwise tab-separated ids of bought packages
			if (fragment.buyList == null || fragment.buyList == "") {
				String url = fragment.config.getProperty("cmReadHost")
						+ fragment.config.getProperty("mypackgePageUrl");
				RequestParcelable reqParcel = new RequestParcelable(url);
				Map<String, String> urlParams = new HashMap<String, String>();
				reqParcel.setHeaders(Common.generateRequestHeader());
				
				CMHttpConnect cmHttpConnect = new CMHttpConnect(fragment
						.getActivity().getApplicationContext());
				try {
					String response = cmHttpConnect
							.connectWithLogin(reqParcel);
					Log.w("BookBaseFragment", "getRealBuy>>>" + response);

					// A reply asking for login leaves the list unknown, so a later loader fetches
					// again.
					if (fragment.config.isContains(response, "needLogin", false)) {
						fragment.buyList = "";

					} else {
						fragment.buyList = SpecificFragmentCM.extractGroups(response,
								fragment.config.getProperty("mypackgeBuyList"), false);
						Log.w("BookBaseFragment", "getRealBuy>>>"
								+ fragment.buyList);
						if (fragment.buyList.equals("")) {
							// An empty extraction becomes "nolist" so it is not taken for unknown
							// and fetched again.
							fragment.buyList = "nolist";
						}
					}

				} catch (Exception e) {
					fragment.buyList = "";
				}
			}

			if (fragment.buyList != "") {
				
				if(fragment.buyList.equals("nolist") ){
					for (CMMonthlyBooks b : this.books) {
						b.setSubscription(0);
					}
				}else{
					String[] subbooks = fragment.buyList.split("\t");
					for (CMMonthlyBooks b : this.books) {
						// The package id is the digits between "nid=" and the next "&" in the pay
						// URL, and true keeps the first match only; for example a pay URL holding
						// nid=42&x=1 gives "42".
						String nid = SpecificFragmentCM.extractGroups(b.getPayurl(), "nid=(\\d+)&", true);
						int sub =b.getSubscription(); 
						b.setSubscription(0);
						for (String mNid : subbooks) {
							if (mNid != "" && nid.trim().equals(mNid.trim()) ) {
								Log.w("BookBaseFragment", "getRealBuy>>>b:" + nid + ":"
										+ mNid);
								// A matching book keeps its earlier subscription value if that was
								// non-zero, otherwise it gets 1; books with no match stay at 0.
								b.setSubscription(sub == 0? 1 : sub);
							}
						}
					}
					
				}
				
				// The shared cache is filled only when it exists and is empty, so the first marked
				// page is stored and later pages leave it as it is.
				if(BookRepository.cachedBooks!=null && BookRepository.cachedBooks.size() == 0){
					BookRepository.cachedBooks.clear();
					BookRepository.cachedBooks.addAll(this.books);
				}
				
				Message msg = new Message();
				msg.what = 1;
				fragment.handler.sendMessage(msg);

			}else{
				if(BookRepository.cachedBooks!=null && BookRepository.cachedBooks.size() > 0){
					this.books = BookRepository.cachedBooks;
				}
				
				Message msg = new Message();
				msg.what = 2;
				fragment.handler.sendMessage(msg);
				
			}
			}
		}

	}
