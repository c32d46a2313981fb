package com.cy.util.bridge;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * JS -> Java bridge. Once a page has loaded, the bridge's JS object is injected:
 * {@code <bridgeName>.call(module, method, arg)} sends {@code prompt('{"module":..,"method":..,"args":..}')},
 * which the page's WebChromeClient hands to handlePrompt; the module's public static method
 * {@code (page|activity|view, String)} is called and its result returned as text ("" for none).
 * After the injection the page's {@code onBridgeReady()} is called, if it has one.
 */
public class BridgeManager {
    private static final BridgeManager instance = new BridgeManager();
    private final WebBridgeRegistry registry = new WebBridgeRegistry();

    public static BridgeManager getInstance() {
        return instance;
    }

    public static WebBridgeRegistry getRegistry() {
        return instance.registry;
    }

    public void clear() {
        registry.init();
    }

    public WebBridgeRegistry bridge(String name) {
        registry.setBridgeName(name);
        return registry;
    }

    public static void injectBridge(WebView view) {
        String name = instance.registry.bridgeName;
        if (view != null && name != null) {
            view.loadUrl("javascript:window." + name + "={call:function(m,f,a){return prompt(JSON.stringify("
                    + "{module:m,method:f,args:a==null?'':String(a)}));}};if(window.onBridgeReady)onBridgeReady();");
        }
    }

    public static void onPageLoaded(WebView view) {
        injectBridge(view);
    }

    public static String handlePrompt(Activity activity, WebView view, String message) {
        return handleJsPrompt(activity, view, null, message);
    }

    public static String handleJsPrompt(Activity activity, WebView view, JsBridge page, String message) {
        try {
            JSONObject msg = new JSONObject(message);
            Class<?> module = instance.registry.modules.get(msg.optString("module"));
            String method = msg.optString("method");
            for (Method m : module.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && types.length == 2) {
                    Object target = types[0].isInstance(page) ? page : types[0].isInstance(activity) ? activity
                            : types[0].isInstance(view) ? view : null;
                    Object result = m.invoke(null, target, msg.optString("args"));
                    return result == null ? "" : String.valueOf(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
