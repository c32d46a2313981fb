/*
 * Serializable ad record whose public fields carry the ad's text, links, task settings and lists
 * of images and videos. Videos are filtered by AdMatcher on each entry's condition, keeping the
 * highest priority. Images are filtered by type and by whether ImageLoader already caches the full
 * url built from SdkConfig.domain and imgurl. Pickers choose uniformly at random from what passes.
 * cacheImage fills the cache one image per type per call, so the cache-checked pickers return null
 * until some download has finished.
 */
package com.pelbeza.model;

import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;
import com.cy.util.InfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAdData implements Serializable, Cloneable {

		private static final long serialVersionUID = -2411396001395229608L;
		public String name;
        public String pkgname;
        public String weburl;
        public String uri;
        public String title;
        public String ldesc;
        public String sdesc;
        /**
         * NativeAdData overwrites this with the url of the image last loaded or chosen.
         */
        public String res;
        public String icon;
        public String adtype;
        public String page;
        public String pageid;
        public String socialid;
        public String action;
        /**
         * TaskData reads this as seconds and multiplies it by 1000 before comparing elapsed
         * milliseconds.
         */
        public int    duration;
        public String tasktype;
        
		public String offer_title;
		public String offer_ldesc;
		public String offer_sdesc;
		public String feature;
		public String condition;
		public Integer  weight = 1;
		public String pub_account;
		
		public String    ad_pubid;
		
		/**
		 * TaskData measures elapsed time from this System.currentTimeMillis-style timestamp.
		 */
		public long taskStartTime;
		/**
		 * NativeAdData.getCoins multiplies this by AdConfig2.coinCurrency.
		 */
		public int coins=1;
		/**
		 * hasImageByType and both hasImageExists overloads iterate img without a null check, so it
		 * must stay non-null for them.
		 */
		public List<SelfImageInfo> img = new ArrayList<SelfImageInfo>();
		public AdUrlSet market;
		public int videoenable;
		public List<SelfAdData2> video = new ArrayList<SelfAdData2>();
		public String iconurl;
		
		@Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so a clone shares the img and video lists with the
        // original.
        return super.clone();
    }
		
		/**
		 * 判断是否存在可播放的视频
		 */
		public boolean hasVideo()
		{
			// Only a videoenable of exactly 1 allows video; even then, at least one entry's
			// condition must match.
			if(videoenable!=1) return false;
			if(video!=null&&video.size()>0)
			{
				for(SelfAdData2 obj:video)
				{
					if(AdMatcher.matches(obj.condition, null, null, null))
					{
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Unlike hasVideo, this ignores videoenable.
		 */
		public SelfAdData2 getRandomVideo()
		{
			List<SelfAdData2> _video = new ArrayList<SelfAdData2>();
			if(video!=null&&video.size()>0)
			{
				for(SelfAdData2 obj:video)
				{
					if(AdMatcher.matches(obj.condition, null, null, null))
					{
						_video.add(obj);
					}
				}
			}
			// Only the highest priority among matching videos survives. With priorities 3, 5, 5,
			// two entries remain and one is drawn. With no matches, or all priorities below -1,
			// the list ends empty and null is returned.
			int priorityMax = -1;
			for(int i=0;i<_video.size();i++)
			{
				if(_video.get(i).priority>priorityMax)
					priorityMax = _video.get(i).priority;
			}
			// The index advances only when an entry is kept, because remove shifts the later
			// entries left.
			for(int i=0;i<_video.size();)
			{
				if(_video.get(i).priority!=priorityMax)
					_video.remove(i);
				else
					i++;
			}
			
			return _video.size()>0?_video.get(new Random().nextInt(_video.size())):null;
		}
		
		
		 /**
		  * Matches on type alone, without looking at the cache.
		  */
		 public boolean hasImageByType(String type)
		    {
		        for(SelfImageInfo obj:img)
		        {
		            if(type.equals(obj.imgtype))
		            {
		                return true;
		            }
		        }
		        return false;
		    }

		/**
		 * True as soon as one image of this type is cached under its built url.
		 */
		public boolean hasImageExists(String type) {
			for (SelfImageInfo obj : img) {
				if (!type.equals(obj.imgtype)) continue;
				String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
				if (ImageLoader.getInstance().isCached(url)) {
					return true;
				}
			}
			return false;
		}

		   /**
		    * Same as above but over all types.
		    */
		   public boolean hasImageExists()
		    {
		        for(SelfImageInfo obj:img)
		        {
		            String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
		            if(ImageLoader.getInstance().isCached(url))
		            {
		                return true;
		            }
		        }
		        return false;
		    }
		   
		    /**
		     * Only images that are already cached qualify, so this stays null until cacheImage or
		     * another download has stored one.
		     */
		    public SelfImageInfo getRandomImageByType(String type)
		    {
		        List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		        if(img!=null&&img.size()>0)
		        {
		            for(SelfImageInfo obj:img)
		            {
		                if(type.equals(obj.imgtype))
		                {
		                    String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
		                    if(ImageLoader.getInstance().isCached(url))
		                    {
		                        imgList.add(obj);
		                    }
		                }
		            }
		        }
		        return imgList.size()>0?imgList.get(new Random().nextInt(imgList.size())):null;
		    }
		    
		    public SelfImageInfo getRandomImage()
		    {
		        List<SelfImageInfo> imgList = new ArrayList<SelfImageInfo>();
		        if(img!=null&&img.size()>0)
		        {
		            for(SelfImageInfo obj:img)
		            {
		                String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
		                if(ImageLoader.getInstance().isCached(url))
		                {
		                    imgList.add(obj);
		                }
		            }
		        }
		        return imgList.size()>0?imgList.get(new Random().nextInt(imgList.size())):null;
		    }
		
		/**
		 * Collects the uncached "l" and "p" images separately and starts at most one download per
		 * type per call, chosen at random. Repeated calls fill the cache gradually. Images of any
		 * other type are never prefetched here.
		 */
		public void cacheImage()
		{
		    if(img!=null&&img.size()>0)
		    {
		        List<SelfImageInfo> imgListL = new ArrayList<SelfImageInfo>();
		        List<SelfImageInfo> imgListP = new ArrayList<SelfImageInfo>();
		        for(SelfImageInfo obj:img)
		        {
		            if("l".equals(obj.imgtype))
		            {
		                String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
		                if(!ImageLoader.getInstance().isCached(url))
		                {
		                    imgListL.add(obj);
		                }
		            }
		            if("p".equals(obj.imgtype))
		            {
		                String url = SdkConfig.buildImageUrl(SdkConfig.domain, obj.imgurl);
		                if(!ImageLoader.getInstance().isCached(url))
		                {
		                    imgListP.add(obj);
		                }
		            }
		        }
		        
		  	  	if(imgListL!=null&&imgListL.size()>0)
		  	  	{
		  	  	 int index = InfoUtils.randomIndex(imgListL.size());
	                 String url = SdkConfig.buildImageUrl(SdkConfig.domain, imgListL.get(index).imgurl);
	                 if(!ImageLoader.getInstance().isCached(url))
	                 {
	                     AppLog.logInfo("image download url=>"+url);
	                     ImageLoader.getInstance().download(url);
	                 }
		  	  	}
		  	  	
		  	  	if(imgListP!=null&&imgListP.size()>0)
		  	  	{
		  	  	 int index = InfoUtils.randomIndex(imgListP.size());
	                 String url = SdkConfig.buildImageUrl(SdkConfig.domain, imgListP.get(index).imgurl);
	                 if(!ImageLoader.getInstance().isCached(url))
	                 {
	                     AppLog.logInfo("image download url=>"+url);
	                     ImageLoader.getInstance().download(url);
	                 }
		  	  	}
		    }
		}
		
		/**
		 * Shows only name and pkgname.
		 */
		public String toString()
		{
			return "[name]="+name+" [pkgname]="+pkgname;
		}
}
