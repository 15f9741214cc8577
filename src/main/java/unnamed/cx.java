package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Every method except the no-argument a() takes the CardViewWrapper it acts on.
 */
public interface cx {
    float a(CardViewWrapper target);

    void a();

    void a(CardViewWrapper target, float value);

    void a(CardViewWrapper target, Context context, ColorStateList colors, float first, float second, float third);

    void a(CardViewWrapper target, ColorStateList colors);

    float b(CardViewWrapper target);

    void b(CardViewWrapper target, float value);

    float c(CardViewWrapper target);

    void c(CardViewWrapper target, float value);

    float d(CardViewWrapper target);

    float e(CardViewWrapper target);

    void f(CardViewWrapper target);

    void g(CardViewWrapper target);

    void h(CardViewWrapper target);

    ColorStateList i(CardViewWrapper target);
}
