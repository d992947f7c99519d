package cc.velleto.utils.share.vk;

/**
 * VK refused a call until a captcha is solved (error code 14); the message names the captcha's id
 * and picture.
 */
public class CaptchaError extends Exception {

    public CaptchaError(String captchaImg, String captchaSid) {
        super("captcha needed: " + captchaSid + " " + captchaImg);
    }
}
