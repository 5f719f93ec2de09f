package com.weltebex.android;

public final class R {
    public static final class attr {
        /**  Tipografía con la que se muestra el texto
         */
        public static final int fontName=0x7f010021;
    }
    public static final class layout {
        public static final int main=0x7f03005c;
    }
    public static final class string {
        public static final int com_weltebex_android_name=0x7f0b0034;
    }
    public static final class styleable {
        /**  Atributos de la etiqueta com.weltebex.android.widgets.ExButton 
         <p>This symbol is the offset where the {@link com.weltebex.android.R.attr#fontName}
         attribute's value can be found in the {@link #ExButton} array.


          @attr name com.weltebex.android:fontName
        */
        public static final int ExButton_fontName = 0;
        /**  Atributos de la etiqueta com.weltebex.android.widgets.ExText 
         <p>This symbol is the offset where the {@link com.weltebex.android.R.attr#fontName}
         attribute's value can be found in the {@link #ExText} array.


          @attr name com.weltebex.android:fontName
        */
        public static final int ExText_fontName = 0;
      /** Atributos de la etiqueta com.weltebex.android.widgets.ExButton 
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ExButton_fontName com.weltebex.android:fontName}</code></td><td></td></tr>
       </table>
       * @attr name com.weltebex.android:fontName
       */
        public static final int[] ExButton = {
            0x7f010021
        };
      /** Atributos de la etiqueta com.weltebex.android.widgets.ExLabel 
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ExLabel_fontName com.weltebex.android:fontName}</code></td><td></td></tr>
       </table>
       * @attr name com.weltebex.android:fontName
       */
        public static final int[] ExLabel = {
            0x7f010021
        };
      /** Atributos de la etiqueta com.weltebex.android.widgets.ExText 
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ExText_fontName com.weltebex.android:fontName}</code></td><td></td></tr>
       </table>
       * @attr name com.weltebex.android:fontName
       */
        public static final int[] ExText = {
            0x7f010021
        };
    }
}
