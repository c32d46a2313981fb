package com.cy.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键
 */
public final class HomeKeyWatcher {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 广播接收者
	 */
	private HomeKeyReceiver receiver;

	/**
	 * Home监听器
	 */
	private HomeKeyListener listener;

	/**
	 * Intent过滤器
	 */
	private IntentFilter filter;

	/**
	 * <b>Home监听器</b>
	 * <p>
	 */
	public interface HomeKeyListener {

		/**
		 * 当点击Home键
		 */
		void onHomePressed();
	}

	/**
	 * Home监听广播
	 */
	class HomeKeyReceiver extends BroadcastReceiver {

		/**
		 * 触发广播
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// 获取广播名称
			String action = intent.getAction();

			// 如果为“系统广播”
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				// 获取消息通知
				String reason = intent.getStringExtra("reason");

				// 如果有Home监听
				if (reason != null && listener != null) {

					// 如果是“点击Home键”
					if (reason.equals("homekey")) {

						// 触发点击Home键事件
						listener.onHomePressed();
					}
				}
			}
		}
	}

	/**
	 * 构造
	 */
	public HomeKeyWatcher(Context context) {

		// 获取上下文
		this.context = context;

		// 实例化接收者
		receiver = new HomeKeyReceiver();

		// 实例化Intent过滤器
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	/**
	 * 注册
	 */
	public void register() {

		// 如果接收者不为空
		if (receiver != null) {

			// 注册到上下文中
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 取消注册
	 */
	public void unregister() {

		// 如果不为空
		if (receiver != null) {

			// 取消注册
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * 设置监听
	 *
	 * @param listener
	 */
	public void setListener(HomeKeyListener listener) {

		// 设置监听
		this.listener = listener;
	}
}
