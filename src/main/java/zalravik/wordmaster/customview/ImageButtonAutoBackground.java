package zalravik.wordmaster.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Class ImageButtonAutoBackground - кастомный наследник кнопки с изображением без тени с кастомным drawable
 */
public class ImageButtonAutoBackground extends ImageButton {
    /**
     * фильтр цвета для background элемента View
     */
    protected ColorFilter mPressedFilter = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
    /**
     * граница элемента View
     */
    private Rect rect;

    public ImageButtonAutoBackground(Context context) {
        super(context);
        init();
    }

    public ImageButtonAutoBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageButtonAutoBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * метод, который инициализирует параметры изображения в кнопке
     */
    private void init() {
        // An existing background, including one set in XML, is kept. Only a view with none gets a
        // fully transparent color, so the background branch in onTouchEvent always has a drawable
        // to tint.
        if (this.getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // This runs after super, so it overrides any padding from XML and lets the image fill the
        // whole view.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Only one drawable is tinted: the image if there is one, otherwise the background.
     * mPressedFilter scales each channel by 0xCC/0xFF (about 80%) and adds 1, which darkens it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //отлавливаем ошибку
        boolean result = false;
        try {
            //если установлено изображение и кнопка активная
            if (getDrawable() != null && isEnabled()) {
                // getAction() keeps the pointer index bits, so secondary-pointer events match no
                // case and only reach super.
                switch (event.getAction()) {
                    //если нажатие на кнопку
                    case MotionEvent.ACTION_DOWN:
                        //ставим новую границу по кнопке
                        rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
                        //изменяем уровень яркости drawable
                        getDrawable().mutate().setColorFilter(mPressedFilter);
                        //обновляем картинку кнопки
                        invalidate();
                        break;
                    //если отпустили кнопку
                    case MotionEvent.ACTION_UP:
                        //возвращаем первоначальный уровень яркости drawable
                        getDrawable().clearColorFilter();
                        //обновляем картинку кнопки
                        invalidate();
                        break;
                    //если палец двигается по экрану
                    case MotionEvent.ACTION_MOVE:
                        //если текущее касание лежит вне границы элемента View
                        if (!rect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY())) {
                            //возвращаем первоначальный уровень яркости drawable
                            getDrawable().clearColorFilter();
                            //обновляем картинку кнопки
                            invalidate();
                        }
                        // Once the finger leaves the bounds the tint is cleared, and moving back
                        // inside does not restore it. rect is in parent coordinates, so the
                        // view-local touch point is shifted by getLeft()/getTop().
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //возвращаем первоначальный уровень яркости drawable
                        getDrawable().clearColorFilter();
                        //обновляем картинку кнопки
                        invalidate();
                        break;
                }
                // super still runs after tinting, so click and pressed-state handling are
                // unchanged and decide the result.
                result = super.onTouchEvent(event);
            } else {
                //если установлен фон
                if (getBackground() != null && isEnabled()) {
                    switch (event.getAction()) {
                        //если нажатие на кнопку
                        case MotionEvent.ACTION_DOWN:
                            //ставим новую границу по кнопке
                            rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
                            //изменяем уровень яркости drawable
                            getBackground().setColorFilter(mPressedFilter);
                            //обновляем картинку кнопки
                            invalidate();
                            break;
                        //если отпустили кнопку
                        case MotionEvent.ACTION_UP:
                            //возвращаем первоначальный уровень яркости drawable
                            getBackground().clearColorFilter();
                            //обновляем картинку кнопки
                            invalidate();
                            break;
                        //если палец двигается по экрану
                        case MotionEvent.ACTION_MOVE:
                            //если текущее касание лежит вне границы элемента View
                            if (!rect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY())) {
                                //возвращаем первоначальный уровень яркости drawable
                                getBackground().clearColorFilter();
                                //обновляем картинку кнопки
                                invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            //возвращаем первоначальный уровень яркости drawable
                            getBackground().clearColorFilter();
                            //обновляем картинку кнопки
                            invalidate();
                            break;
                    }
                }
                // super runs even when the view is disabled or has no drawable, so default
                // disabled handling applies.
                result = super.onTouchEvent(event);
            }
        } catch (NullPointerException e) {
            // After a NullPointerException, for example from rect before any ACTION_DOWN, super is
            // skipped and false is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A press is ignored while the parent is already pressed, so pressing a clickable container
     * does not also highlight this button. Releasing (false) always goes through.
     */
    @Override
    public void setPressed(boolean pressed) {
        // если кнопку нужно "нажать" и родитель существует и нажат то
        if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
