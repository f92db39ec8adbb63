/*
 * Connects Google Play in-app billing to the host activity. initPlugin checks for the Play Store
 * package and builds an IabHelper from a JSON public key. queryProducts runs helper setup and then
 * an inventory query, and tryPurchase launches a purchase flow whose activity result comes back
 * through handleActivityResult. The listener fields turn each outcome into a JSON string sent by
 * sendNativeNotify under the name "GooglePay", with an "action" of "query" or "purchase" and a
 * numeric "result". A purchase is consumed before success is reported, and mIsQuerying blocks new
 * queries while one is running.
 */
package com.ZalreNix.lib.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixBuildConfig;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.ZalreNix.lib.iabv3.IabHelper;
import com.ZalreNix.lib.iabv3.IabResult;
import com.ZalreNix.lib.iabv3.Inventory;
import com.ZalreNix.lib.iabv3.Purchase;
import com.ZalreNix.lib.iabv3.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingPluginV3 implements ZalreNixPlugin{
	
	// The helper object
    private IabHelper mHelper;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10110170;
    
    /**
     * Set when queryProducts starts a setup-and-query chain. It is cleared on setup failure and
     * when the inventory listener finishes, whether the query failed or succeeded. While it is
     * true, further queryProducts calls return without doing anything.
     */
    private boolean mIsQuerying = false;
    /**
     * Set only by initPlugin. mHelper is created only after this is true, so the early returns on
     * it in queryProducts and tryPurchase keep those methods from using a null helper.
     */
    private boolean mIsServiceInstalled = false;
    	
	@Override  
	public void initPlugin(String params) {
		/*************************************  
		 *  描述: 初始化插件                       
		 *  参数: params
		 *  		具体参数在子类方法体内单独解释
		 *  返回: 无 
		*************************************/
		// First Check If Google Play Service is Installed
		mIsServiceInstalled = isGooglePlayInstalled();
		// Returning here leaves mHelper null, and handleActivityResult checks for that.
		if(!mIsServiceInstalled){
			Log.d("ccLOG","GooglePlay Service Is Not Installed.");
			return;
		}
		
		// Field Initialize
		String base64EncodedPublicKey = "";
		// Expects params such as {"PublicKey":"..."}. On malformed JSON or a missing field, the
		// exception is printed and the key stays empty.
		try {
			JSONObject paramObject = new JSONObject(params);
			base64EncodedPublicKey = paramObject.getString("PublicKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	    // Check if the public key exists.
        if (base64EncodedPublicKey.equals("")) {
        	// An empty key is only logged; the helper below is still built with it.
        	Log.d("ccLOG","ZalreNixBillingV3 initPlugin Failed, no PublicKey.");
        }
		
        // initPlugin must run before queryProducts or tryPurchase, because both use mHelper.
        mHelper = new IabHelper(ZalreNixActivity.getInstance(),base64EncodedPublicKey);
        mHelper.enableDebugLogging(ZalreNixBuildConfig.BuildWithDebug());
        if(ZalreNixBuildConfig.BuildWithDebug()) {
        	Log.e("ccLOG", base64EncodedPublicKey);
        }
        Log.d("ccLOG","ZalreNixBillingV3 initPlugin.");
	}
	
	/**
	 * These lifecycle hooks do nothing for this plugin.
	 */
	@Override  
	public void onResume() {		
	}
	
	@Override  
	public void onPause() {		
	}
	
	@Override  
	public void onDestroy() {		
	}
	
	@Override
	public void flushData() {
		/*************************************  
		 *  描述: 刷新数据
		 *  参数: 无  
		 * 	返回: 无
		*************************************/   
	}
	
	@Override  
	public String getTypeName() {
		/*************************************  
		 *  描述: 获取插件名                            
		 *  参数: 无  
		 * 	返回: 插件名(子类实现)
		*************************************/
		return "GooglePay";
	}
	
	@Override  
	public String getCategory() {
		/*************************************  
		 *  描述: 获取插件类别
		 *  参数: 无  
		 * 	返回: 插件类别(子类实现)
		*************************************/
		return "Billing";
	}
	
	@Override  
	public void onSaveInstanceState(Bundle outState){
    	/*************************************        
    	 *	描述: 保存插件状态 
    	 *  参数: Bundle outState              
    	 *  返回: 无    
    	*************************************/
	}

	public void addProduct(String sku,String name,String detail,String price,float priceValue){
		
	}
	
	public void queryProducts(String pSkuIds){
		/*************************************  
		 *  描述: 查询商品
		 *  参数: pSkuIds    
		 *         商品列表 
		 *  返回: 无 
		*************************************/
		if(!mIsServiceInstalled){
			return;
		}
		
		// A second call made while a chain is still running is dropped, not queued, so its SKU
		// list is never queried.
		if(mIsQuerying){
			if(ZalreNixBuildConfig.BuildWithDebug()) {
				Log.d("ccLOG", "ZalreNixBillingV3 is querying.");
			}
			return;
		}else{
			if(ZalreNixBuildConfig.BuildWithDebug()) {
				Log.d("ccLOG", "ZalreNixBillingV3 starting setup.");
			}
			mIsQuerying = true;
		}

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
	    
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // Runs asynchronously once setup ends. Every queryProducts call runs setup again
            // before it queries.
            public void onIabSetupFinished(IabResult result) {
            	if(ZalreNixBuildConfig.BuildWithDebug()) {
            		Log.d("ccLOG", "ZalreNixBillingV3 setup finished.");
            	}
                if (!result.isSuccess()) {
                	if(ZalreNixBuildConfig.BuildWithDebug()) {
                		Log.e("ccLOG", "ZalreNixBillingV3 problem setting up in-app billing: " + result);
                	}
                	// allow a later query to retry
                	mIsQuerying = false;
                    return;
                }

                if(ZalreNixBuildConfig.BuildWithDebug()) {
                	Log.d("ccLOG", "ZalreNixBillingV3 setup successful. Querying inventory " + pSkuIds);
                }
                
	            // Split String To SKUS
	    		String[] skuArray = pSkuIds.split(";");
	    		
	    		// For example, "coin_10;coin_50" gives two SKUs. String.split drops trailing empty
	    		// pieces, so "a;b;" also gives two, but an empty string gives one empty SKU.
	    		List<String> skuList = new ArrayList<String>();
	    		for(int i=0; i<skuArray.length; i++){
	    			skuList.add(skuArray[i]);
	    		}
	            // The outcome arrives in mGotInventoryListener, which is what clears mIsQuerying
	            // on this path.
	            mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
            }
	    });
        
	}  
	
	public void tryPurchase(String pSKU,String pExtraData){
		/*************************************  
		 *  描述: 试着购买提定的SKU商品
		 *  参数: pSKU
		 *  返回: 无 
		*************************************/
		if(!mIsServiceInstalled){
			return;
		}

		Log.d("ccLOG","tryPurchase [" + pSKU + "]");
		
	    if(ZalreNixBuildConfig.BuildWithDebug()) {
	    	Log.d("ccLOG", "Launching purchase flow for " + pSKU);
	    }
	    // Asks for an in-app item type and tags the flow with RC_REQUEST, so the helper can
	    // recognise the result forwarded through handleActivityResult. The outcome reaches
	    // mPurchaseFinishedListener.
	    mHelper.launchPurchaseFlow(ZalreNixActivity.getInstance(), pSKU, IabHelper.ITEM_TYPE_INAPP, RC_REQUEST, mPurchaseFinishedListener, pExtraData);  
	}
	
	
	// Listener that's called when we finish querying the items
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					if(ZalreNixBuildConfig.BuildWithDebug()) {
						Log.d("ccLOG", "ZalreNixBillingV3 query inventory finished.");
					}
		        // Is it a failure?
		        if (result.isFailure()) {
		        	if(ZalreNixBuildConfig.BuildWithDebug()) {
		        		Log.e("ccLOG", "ZalreNixBillingV3 failed to query inventory: " + result);
		        	}
		        	try {
		    			// The failure notice is {"action":"query","result":1} and carries no data
		    			// array.
		    			JSONObject queryJson = new JSONObject();
		    			queryJson.put("action","query");
		    			queryJson.put("result",1);
		    			ZalreNixActivity.getInstance().sendNativeNotify("GooglePay", queryJson.toString());
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		        	// Without this reset, every later queryProducts call would return at the
		        	// mIsQuerying check.
		        	mIsQuerying =false;
		            return;
		        }

		        // Every SKU detail held by the inventory is reported and cached below.
		        Map<String, SkuDetails> priceMap = inventory.getAllSku();

		        if(ZalreNixBuildConfig.BuildWithDebug()) {
			        Log.d("ccLOG", "ZalreNixBillingV3 query inventory was successful.");
			        Log.d("ccLOG", "ZalreNixBillingV3 Total [" + priceMap.size() + "] products.");
		        }
				JSONArray jsonArray = new JSONArray();
				
				// Caches each SKU's text in the private "user_info" preferences, so other code can
				// read it without querying again.
				SharedPreferences prefs = ZalreNixActivity.getInstance().getSharedPreferences("user_info",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
		        for(Object key : priceMap.keySet()) {
		        	SkuDetails skuDetail = priceMap.get(key);
		        	if(ZalreNixBuildConfig.BuildWithDebug()) {
		        		Log.d("ccLOG", skuDetail.getSku() + " " + skuDetail.getTitle() +" "+ skuDetail.getDescription() + " " + skuDetail.getPrice());
		        	}
		        	JSONObject skuJson;
					try {
						skuJson = new JSONObject();
						skuJson.put("id", skuDetail.getSku());
						skuJson.put("title", skuDetail.getTitle());
						skuJson.put("desc", skuDetail.getDescription());
						skuJson.put("priceStr", skuDetail.getPrice());
						// Always 0.00f; the store's formatted price string goes only into
						// priceStr.
						skuJson.put("price", 0.00f);
						jsonArray.put(skuJson);
						
						// For SKU "gem_100", the keys become "gem_100.title", "gem_100.desc" and
						// "gem_100.price".
						editor.putString(skuDetail.getSku() + ".title", skuDetail.getTitle());
						editor.putString(skuDetail.getSku() + ".desc", skuDetail.getDescription());
						editor.putString(skuDetail.getSku() + ".price", skuDetail.getPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}	
					
				}
		        // commit writes synchronously, so the cached values are stored before the success
		        // notice goes out.
		        editor.commit();
		        
		        try {
	    			JSONObject queryJson = new JSONObject();
	    			queryJson.put("action","query");
	    			queryJson.put("result",0);
	    			// The success notice looks like
	    			// {"action":"query","result":0,"data":[{"id":...,"title":...,"desc":...,"priceStr":...,"price":0}]}.
	    			queryJson.put("data",jsonArray);
	    			ZalreNixActivity.getInstance().sendNativeNotify("GooglePay", queryJson.toString());
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}

		        // Cleared only after the notice is sent, so a new query cannot start while this
		        // result is still being built.
		        mIsQuerying =false;
		    }
	};
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	if(ZalreNixBuildConfig.BuildWithDebug()) {
        		Log.d("ccLOG", "Purchase finished.");
        	}
            // Purchase notices use result 0 for success, 1 for error and 2 for cancellation, with
            // "sig" left empty on both failure paths.
            if (result.isFailure()) {
            	if(ZalreNixBuildConfig.BuildWithDebug()) {
            		Log.e("ccLOG", "Error purchasing: " + result.getMessage());
            	}
            	// user cancelled
            	if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED){
    				try {
    	    			JSONObject queryJson = new JSONObject();
    	    			queryJson.put("action","purchase");
    	    			queryJson.put("result",2);
    	    			queryJson.put("info", "User Canceled");
    	    			queryJson.put("sig", "");
    	    			ZalreNixActivity.getInstance().sendNativeNotify("GooglePay", queryJson.toString());
    	    		} catch (Exception e) {
    	    			e.printStackTrace();
    	    		}

                    return;
            	}
                // handle error here; item already owned gets consumed
            	if(result.getResponse() == 7){
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}else{
    				// Any other failure sends result 1, with the helper's message as "info".
    				try {
    	    			JSONObject queryJson = new JSONObject();
    	    			queryJson.put("action","purchase");
    	    			queryJson.put("result",1);
    	    			queryJson.put("info", result.getMessage());
    	    			queryJson.put("sig", "");
    	    			ZalreNixActivity.getInstance().sendNativeNotify("GooglePay", queryJson.toString());
    	    		} catch (Exception e) {
    	    			e.printStackTrace();
    	    		}
            	}
            }else{
                // consume the purchase here
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Success is sent to the host only after consumption succeeds, with the purchase's
        // original JSON as "info" and its signature as "sig". A failed consumption is only logged,
        // so the host gets no purchase notice in that case.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	if(ZalreNixBuildConfig.BuildWithDebug()) {
        		Log.d("ccLOG", "Consumption finished.");
        	}
            if (result.isSuccess()) {
    			try {
	    			JSONObject queryJson = new JSONObject();
	    			queryJson.put("action","purchase");
	    			queryJson.put("result",0);
	    			queryJson.put("info", purchase.getOriginalJson());
	    			queryJson.put("sig", purchase.getSignature());
	    			ZalreNixActivity.getInstance().sendNativeNotify("GooglePay", queryJson.toString());
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
                if(ZalreNixBuildConfig.BuildWithDebug()) {
                	Log.d("ccLOG", "Purchase successful.");
                }
            }
            else {
            	if(ZalreNixBuildConfig.BuildWithDebug()) {
            		Log.e("ccLOG", "Error while consuming: " + result);
            	}
            }
        }
    };
	
	// The result of the Java Activity
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent pIntent) {
		// no helper when Google Play is not installed
		if (mHelper == null) {
			// mHelper is null when initPlugin found no Play Store, so the result is left to other
			// handlers.
			return false;
		}
	    // Pass on the activity result to the helper for handling
	    if (!mHelper.handleActivityResult(requestCode, resultCode, pIntent)) {
	    	//If it can't be handled, call the super handler
	    	return false;
	    }else{
	    	//If it can be handled, return TRUE to stop propograting to others
	    	return true; 
	    }
	}  
	
	/**
	 * Returns true only when the "com.android.vending" package is found and its label is non-null
	 * and not equal to "Market". NameNotFoundException means the package is absent.
	 */
	public static boolean isGooglePlayInstalled() {
		PackageManager pm = ZalreNixActivity.getInstance().getPackageManager();
		boolean installed = false;
		try {
		    PackageInfo info = pm.getPackageInfo("com.android.vending",PackageManager.GET_ACTIVITIES);
		    String label = (String) info.applicationInfo.loadLabel(pm);
		    installed = (label != null && !label.equals("Market"));
		}
		catch (PackageManager.NameNotFoundException e) {
		    installed = false;
		}

		return installed;
	}

}
