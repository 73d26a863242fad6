/*
 * Plain holder for one list entry's title, license link, description, image and url, with a setter
 * and getter for each. Description and url start as empty strings, while the other three start
 * null until set.
 */
package android_app.mp3.music.downlaoder.download_music.JsonApi;

public class ListModel  {


	private String title;
	private String ccurl;
	private String description = "";
	private String Image;

    private String Url = "";

	public void setTitle(String title)
    {
        this.title = title;
    }

	public void setCCurl(String ccurl)
	{
		this.ccurl = ccurl;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setImage(String image)
    {
        Image = image;
    }

	public void setUrl(String url)
    {
        Url = url;
    }
	
	public String getTitle()
	{
		return title;
	}
	
	public String getDescription()
	{
		return description;
	}

	public String getCCurl()
	{
		return ccurl;
	}

	public String getImage(){
		return Image;
	}

	public String getUrl(){
		return Url;
	}
	
}
