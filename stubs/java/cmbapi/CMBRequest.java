// Stand-in for the China Merchants Bank pay SDK's request (what the app sends to the bank app or H5 page).
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public boolean isShowNavigationBar;
    public String method;
}
