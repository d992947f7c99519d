package cc.velleto.manager;

import android.content.Context;
import android.content.Intent;

import cc.velleto.communication.VelletoService;
import cc.velleto.proto.requests.Promo;
import cc.velleto.serializer.AccountSerializer;
import cc.velleto.utils.GlobalUtils;

/**
 * Class for working with promo codes
 * 
 * Used various methods to use or generate new promo code
 */
public class PromoManager 
{
	/**
	 * Creates promo code with {@code promoCode} passed in parameter
	 * @param promoCode the promo code that will be created on the server
	 */
	public static void createPromoCode(Context ctx, String promoCode)
	{
		// The protobuf bytes are converted to a string by GlobalUtils.byteStringToString before
		// being put in the intent as the request body.
		Promo.CreatePromoCodeRequest request = Promo.CreatePromoCodeRequest.newBuilder().setCode(promoCode).build();
		
		Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Promo");
        communicationIntent.putExtra("velleto.proto.method.name", "createCode");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));    

        // Both promo calls name AccountSerializer for the reply and set the timeout handling flag
        // on the request.
        communicationIntent.putExtra("velleto.request.serializer.name", AccountSerializer.class.getName());
        communicationIntent.putExtra("velleto.timeout.handle", true);
        ctx.startService(communicationIntent);
    }
	
	/**
	 * Sends the promo code to the server
	 * @param promoCode the promo code that should be send on the server 
	 */
	public static void sendPromoCode(Context context, String promoCode)
	{
		// Same intent as createPromoCode except for the request type and the method name useCode.
		Promo.UsePromoCodeRequest request = Promo.UsePromoCodeRequest.newBuilder().setCode(promoCode).build();
		
		Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Promo");
        communicationIntent.putExtra("velleto.proto.method.name", "useCode");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));

        communicationIntent.putExtra("velleto.request.serializer.name", AccountSerializer.class.getName());
        communicationIntent.putExtra("velleto.timeout.handle", true);
        context.startService(communicationIntent);
	}
}
