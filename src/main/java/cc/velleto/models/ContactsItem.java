/*
 * Pairs a contact's Profile with an invited flag and a share type string. toString returns the
 * profile's username, so a profile must be set before it is called.
 */
package cc.velleto.models;

public class ContactsItem
{
	private Profile profile;
	private boolean invited;
	private String share_type;
	
	public ContactsItem(Profile profile)
	{
		this.profile = profile;
		invited = false;
	}
	
	/**
	 * Leaves profile null, so setProfile must be called before toString, which dereferences it.
	 */
	public ContactsItem()
	{
		invited = false;
	}
	
	public ContactsItem(Profile profile, boolean invited, String share_type)
	{
		this.profile = profile;
		this.invited = invited;
		this.share_type = share_type;
	}
	
	public Profile getProfile()
	{
		return profile;
	}
	
	public void setProfile(Profile p)
	{
		profile = p;
	}
	
	public boolean isInvited()
	{
		return invited;
	}
	
	public void setInvited(boolean invited)
	{
		this.invited = invited;
	}
	
	public String getShareType()
	{
		return share_type;
	}
	
	public void setShareType(String share_type)
	{
		this.share_type = share_type;
	}
	
	@Override
	public String toString()
	{
		return profile._username;
	}
}
