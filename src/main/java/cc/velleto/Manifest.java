package cc.velleto;

public final class Manifest {
    public static final class permission {
        /**
         * Permission string handed to Obbelia when enabling payment broadcasts.
         */
        public static final String PAYMENT_BROADCAST_PERMISSION="cc.velleto.PAYMENT_BROADCAST_PERMISSION";
    }
}
