/*
 * Holds application-wide settings read from a tag's attributes: the initial screen, the template
 * set name, upload directory and URL, encoding, page title, stylesheet and loading image.
 * WebApplication.Status reads the initial screen and template set names when a session starts.
 * WebApplication.renderCommand reads the title, css and loading image.
 */
package falcon.web;

import falcon.AttributeUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WebDefault implements Serializable
{
  /**
   * Only the attributes are used. The tag name and inner tags are ignored.
   */
  public static WebDefault factory(String tag, Map atts, List innerTag)
  {
    WebDefault ret = new WebDefault();
    
    ret.setTemplateSet(AttributeUtil.toString(atts, "templateSet"));
    ret.setInitial(AttributeUtil.toString(atts, "initial"));
    ret.setUploadBaseDirectory(AttributeUtil.toString(atts, "uploadBaseDirectory"));
    ret.setUploadBaseURL(AttributeUtil.toString(atts, "uploadBaseURL"));
    ret.setEncoding(AttributeUtil.toString(atts, "encoding"));
    ret.setTitle(AttributeUtil.toString(atts, "title"));
    ret.setLoadingImage(AttributeUtil.toString(atts, "loadingImage"));
    ret.setCss(AttributeUtil.toString(atts, "css"));
    return ret;
  }
  
  /**
   * Name of the application widget whose status becomes the first screen of a session.
   */
  private String _initial;
  /**
   * Name of the application's template set that each session status selects.
   */
  private String _templateSet;
  private String _uploadBaseDirectory;
  private String _uploadBaseURL;
  private String _encoding;
  private String _title;
  /**
   * Used as the href of the stylesheet link in rendered pages.
   */
  private String _css;
  /**
   * When null, the loading image renders as an empty string.
   */
  private String _loadingImage;
  
  public String getInitial()
  {
    return _initial;
  }

  public void setInitial(String initial)
  {
    this._initial = initial;
  }

  public String getTemplateSet()
  {
    return _templateSet;
  }

  public void setTemplateSet(String templateSet)
  {
    this._templateSet = templateSet;
  }
  
  public String getEncoding()
  {
    return _encoding;
  }
  
  public String getUploadBaseDirectory()
  {
    return _uploadBaseDirectory;
  }
  
  public void setEncoding(String encoding)
  {
    this._encoding = encoding;
  }
  
  public void setUploadBaseDirectory(String uploadBaseDirectory)
  {
    this._uploadBaseDirectory = uploadBaseDirectory;
  }
  
  public String getUploadBaseURL()
  {
    return _uploadBaseURL;
  }
  
  public void setUploadBaseURL(String uploadBaseURL)
  {
    this._uploadBaseURL = uploadBaseURL;
  }
  
  public String getTitle()
  {
    return _title;
  }
  
  public void setTitle(String title)
  {
    _title = title;
  }
  
  public String getLoadingImage()
  {
    return _loadingImage;
  }
  
  public void setLoadingImage(String loadingImage)
  {
    _loadingImage = loadingImage;
  }
  
  public String getCss()
  {
    return _css;
  }
  
  public void setCss(String css)
  {
    _css = css;
  }
}
