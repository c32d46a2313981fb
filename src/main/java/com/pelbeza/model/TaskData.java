/*
 * Adds completion tracking to an ad task; each hasTaskResult poll checks elapsed time or install
 * state. Once complete, result stays true and later polls return false, so success is returned
 * once.
 */
package com.pelbeza.model;

import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.action.AdReporter;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;

import java.io.Serializable;

public class TaskData extends SelfAdData implements Serializable {

	private long currentTime;
	public boolean result;
	/**
	 * Hides SelfAdData.adtype; the install log and report read this field.
	 */
	public String adtype;
	
	public boolean hasTaskResult()
	{
		// an already reported result is not reported again
		if(result) return false;
		else
		{
			if(!result)
			{
				currentTime = System.currentTimeMillis();
				if(PlacementIds.followPlacement.equals(tasktype))
				{
					// Example: duration 30 completes once 30000 ms have passed.
					if((currentTime-taskStartTime)>=duration*1000)
					{
						result = true;
					}
				}
				else if(PlacementIds.installPlacement.equals(tasktype))
				{
				    // Install tasks older than 21,600,000 ms (six hours) never complete. Before
				    // that, pkgname must be in installedPackages, and a throw while logging or
				    // reporting leaves result false for the next poll.
				    if((currentTime-taskStartTime)>21600000){
				        result=false;
				    }else if(SdkConfig.installedPackages.contains(pkgname)){
				        try {
                            AppLog.logFlow(PlacementIds.pelbezaPlacement, adtype, page, "install==>"+pkgname);
                            if(AdConfig2.hasSelfData)
                            AdReporter.report(adtype, page, AdReporter.INSTALL_EVENT, this	);
                            result=true;
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
				    }
				}
			}
			return result;
		}
	}
	
}
