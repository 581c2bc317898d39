/*
 * Loads advertisement rows for an instance, keeping the class-3 row as the point ad and every
 * other accepted row in a rotation list. For each accepted row Init asks ImageMgr for up to four
 * images, tagging each request with the advertiser id and image slot. ImageMgr calls Notify with
 * the bytes, SetImage decodes them into the matching ad and slot, raises the update flag and
 * redraws the active layout's ad banners. GetAd hands out the rotation list round robin and falls
 * back to a default ad when it is empty.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAdConfig;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;

import java.util.Vector;

public class AdMgr implements INotify {
	/**
	 * Static, so one lock is shared by all instances; it guards the rebuild of _ads in Init and
	 * the update flag.
	 */
	private static Object _Lock = new Object();

	DAOAdConfig adconfig;
	DAOAdData _defaultAd = null;	
	DAOAdData _defaultAd2 = null;	
	/**
	 * Starts as an empty ad and is replaced by the last class-3 row Init accepts.
	 */
	DAOAdData _defaultPtAd = null;
	


	/**
	 * DAOAdData entries rotated by GetAd; GetAd locks this Vector itself rather than _Lock.
	 */
	Vector _ads = new Vector();
	int _index =0;
	
	boolean _updateAvailable = false;
	/**
	 * When Refresh runs here _ads is still empty, so both default ads get the default click URL.
	 */
	public AdMgr(){
		_defaultAd = new DAOAdData();
		_defaultAd2 = new DAOAdData();
		_defaultPtAd = new DAOAdData();

		Refresh();
		
	}

	
	/**
	 * Init reads each row's values by position, so this column order defines indexes 0 to 11 used
	 * there.
	 */
	private static String ADOBJSELECT = "SELECT cId, cClass, cName,cLinkURL,cAltText,cImageURL,cTargetLayout,cTargetInstance,cTargetKeyPropId,cImageURL2,cImageURL3,cImageURL4 from Advertisement";	
	
	/**
	 * curidx 1 to 4 selects which image slot gets the decoded bitmap; any other value decodes
	 * nothing but the ad is still marked as requested.
	 */
	private void  SetImage(int adv_id, byte[] bytes,int curidx){
		if (bytes == null){
			return;
		}
		
		
		// An id equal to the point ad's goes to the point ad; otherwise the first ad in _ads with
		// that id is updated, and if none matches no ad changes, yet the flag and redraw below
		// still happen.
		if (this._defaultPtAd._AdvertiserID != adv_id){
			for (int x=0;x<_ads.size();x++){
				DAOAdData ad = (DAOAdData) _ads.elementAt(x);
				if (ad._AdvertiserID ==adv_id){
					if (curidx==1){
						ad._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
					}else if (curidx==2){
						ad._imgBitmap2 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
					
					}else if (curidx==3){
						ad._imgBitmap3 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
					
					}else if (curidx==4){
						ad._imgBitmap4 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
				
					}
					ad._RequestedFromServer =true;
					break;
				}
			}
		}
		else { // POI

			if (curidx==1){
				this._defaultPtAd._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
			}else if (curidx==2){
				this._defaultPtAd._imgBitmap2 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
			
			}else if (curidx==3){
				this._defaultPtAd._imgBitmap3 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
			
			}else if (curidx==4){
				this._defaultPtAd._imgBitmap4 = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(bytes);
		
			}

			
			this._defaultPtAd._RequestedFromServer =true;
		}
		
		
		this.setUpadateAvailable(true);
		RefreshUI();				
	
	}
	
	
	public void Refresh(){
		Vector _adTmp = new Vector();

		
		
		//POI
		boolean adNotRequested = this._defaultPtAd._RequestedFromServer;


		// True when there are no ads yet or the first ad has not received an image; only element 0
		// is checked.
		boolean adNotRequested2 = true;
		if (this._ads.size()>0){
			DAOAdData ad = (DAOAdData) _ads.elementAt(0);
			if (ad._RequestedFromServer){
				adNotRequested2 = false;
			}	
		}
		if (adNotRequested2){
			
			_defaultAd._LinkURL = ConstantString.STR_DEFAULT_ADCLICKURL;
			_defaultAd2._LinkURL = ConstantString.STR_DEFAULT_ADCLICKURL;

		}
	}
	
	/**
	 * Redraws the header and refreshes every composite of type 18 on the active layout, then
	 * clears the update flag only when that layout's type is 1.
	 */
	public void RefreshUI(){
		try{
			Layout cl = Application.getTheLM().getActiveLayout();
			cl.getContainer().redrawHeader();

			for (int i=0; i<cl.getLayoutCells().size();i++){
	  			LayoutCell cell = (LayoutCell) cl.getLayoutCells().elementAt(i);
	  			Composite comp = cell.getComposite();

	  			// ad banner composites
	  			if (comp.getCompositeType()==18){
	  				comp.Refresh(null);
	  			}
	  		}
			if (cl.getDAOLayout().LayoutType ==1){
			this.setUpadateAvailable(false);		
			}
		}catch(Exception ex){
			// Any failure, including no active layout, is only logged.
			Trace.WriteInfo("AdMgr.Refresh", ex.getMessage());
			
		}
		
	}
	
	public void Init(int instanceid){
		try{
			// Fetches every Advertisement row for the instance through the filter result store.
			DAOInstanceData configdata = StoreMgr.FilterResultStore.GetRowsForRawSQL(ADOBJSELECT, null,  instanceid);
		
			synchronized(_Lock){
			// The list is emptied and rebuilt under _Lock; rows added before a parse failure stay
			// in it.
			this._ads.removeAllElements();
				
			if (configdata.RecordList!=null){
			
				for (int i=0; i<configdata.RecordList.size();i++){
					DAOAdData _data = new DAOAdData();
					
					DAOInstanceData objprop = ((DAOInstanceData)configdata.RecordList.elementAt(i));
					
					 // Column 0 must parse as an integer, while empty class and target values
					 // leave their fields at the DAOAdData defaults.
					 _data._AdvertiserID = Integer.parseInt(((DAOPropertyData)objprop.DataList.elementAt(0)).Value);
					 
					 DAOPropertyData tmpdaoprop=((DAOPropertyData)objprop.DataList.elementAt(1));
					 if (tmpdaoprop.Value !=null && tmpdaoprop.Value.length() >0)
						 _data._Class =Integer.parseInt(tmpdaoprop.Value);

					_data._Name =((DAOPropertyData)objprop.DataList.elementAt(2)).Value;
					_data._LinkURL =((DAOPropertyData)objprop.DataList.elementAt(3)).Value;
					_data._AlternateText =((DAOPropertyData)objprop.DataList.elementAt(4)).Value;
					_data._ImageURL =((DAOPropertyData)objprop.DataList.elementAt(5)).Value;
					 
					tmpdaoprop=((DAOPropertyData)objprop.DataList.elementAt(6));
					 if (tmpdaoprop.Value !=null && tmpdaoprop.Value.length() >0)
					 _data._TargetLayout =Integer.parseInt(tmpdaoprop.Value);

					 tmpdaoprop=((DAOPropertyData)objprop.DataList.elementAt(7));
					 if (tmpdaoprop.Value !=null && tmpdaoprop.Value.length() >0)
					 _data._TargetInstance =Integer.parseInt(tmpdaoprop.Value);
					 
					 tmpdaoprop=((DAOPropertyData)objprop.DataList.elementAt(8));
					 if (tmpdaoprop.Value !=null && tmpdaoprop.Value.length() >0)
					 _data._TargetKeyPropid =Integer.parseInt(tmpdaoprop.Value);
					 
					 if ((_data._ImageURL != null && _data._ImageURL.length() >0) 
							 || (_data._TargetLayout >0 && _data._TargetInstance >0&& _data._TargetKeyPropid>0))  { //Either image link is specified, or layout id, instance id and Key Prop id all should be specified. Other combinations are rejected.
							 // Image URLs 2 to 4 are read only for accepted rows, and rejected
							 // rows get no image requests.
							 _data._ImageURL2  =((DAOPropertyData)objprop.DataList.elementAt(9)).Value;
							 _data._ImageURL4  =((DAOPropertyData)objprop.DataList.elementAt(11)).Value;
							 _data._ImageURL3  =((DAOPropertyData)objprop.DataList.elementAt(10)).Value;
							 if (_data._Class ==3 ){
								 this._defaultPtAd= _data;
							 }
							 else
							 _ads.addElement(_data);
						 
					
					 // Context1 carries the advertiser id and context2 the image slot, which
					 // Notify parses to route the bytes to SetImage.
					 Cookie cookie = new Cookie("GET_IMAGE", Integer.toString(_data._AdvertiserID),"1",instanceid);
					 ImageMgr.getImage(cookie, _data._ImageURL, this);
	
					 cookie = new Cookie("GET_IMAGE", Integer.toString(_data._AdvertiserID),"2",instanceid);
					 ImageMgr.getImage(cookie, _data._ImageURL2, this);
					 
					 cookie = new Cookie("GET_IMAGE", Integer.toString(_data._AdvertiserID),"3",instanceid);
					 ImageMgr.getImage(cookie, _data._ImageURL3, this);
					 
					 cookie = new Cookie("GET_IMAGE", Integer.toString(_data._AdvertiserID),"4",instanceid);
					 ImageMgr.getImage(cookie, _data._ImageURL4, this);
					 
					}

					 
					
				
					
				
					
				} // for
	
				
			}	

			} //end lock
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public DAOAdData GetPtAd(){
		return this._defaultPtAd;
	}
	public DAOAdData GetDefaultAd(){
		return this._defaultAd;
	}

	
	/**
	 * The arguments are not used; with three ads successive calls return indexes 0, 1, 2, 0, and
	 * an empty list returns the default ad without advancing _index.
	 */
	public DAOAdData GetAd(int targetlayout, String targetinstance, int targetkeyPropId){
		synchronized (_ads){
		
			int cnt = _ads.size();
			if (cnt==0){
				return _defaultAd;
			}
			
			int idx = _index % cnt;
			_index++;
			return (DAOAdData)_ads.elementAt(idx);
		}
	}


	public boolean getUpadateAvailable() {
		synchronized (_Lock){
			return _updateAvailable;
		}
	}

	public void setUpadateAvailable(boolean _updateAvailable) {
		synchronized (_Lock){

			this._updateAvailable = _updateAvailable;
		}
	}


	/**
	 * Parse or cast failures in the cookie or response are logged and the image is dropped.
	 */
	public void Notify(ExecutionContext context, Response resp) {
		try{
			Cookie cookie=(Cookie)context.getCookie();
			
			cookie.getMethod();
			 int adv_id = Integer.parseInt(cookie.getContext1());
			 int curIdx =Integer.parseInt(cookie.getContext2().toString());
			 byte[] bytes = (byte[]) resp.getRetObject();
			 SetImage(adv_id, bytes,curIdx);
		}catch(Exception ex){
			Trace.WriteInfo("AdMgr.Notify", ex.getMessage());
			
		}
		
	}
	


}
