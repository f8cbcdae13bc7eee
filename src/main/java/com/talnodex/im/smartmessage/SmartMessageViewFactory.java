package com.talnodex.im.smartmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.smartmessage.view.widget.BaseSmartMessageView;
import com.talnodex.im.smartmessage.view.widget.SmartMessageNormalView;
import com.talnodex.im.smartmessage.view.widget.SmartMessagePluginView;
import com.talnodex.im.smartmessage.view.widget.SmartMessageUnknowView;
import com.talnodex.mgm.R;

/**
 * Description : 智能提醒View构造工厂
 */
public class SmartMessageViewFactory {

    private Context context;

    private LayoutInflater inflater;

    public SmartMessageViewFactory(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reuses the given view only if it is already the widget class for this entity's kind: plugin
     * for type 71, normal for other known types, unknown otherwise. Otherwise it inflates a new
     * layout. Returns null for a null entity. Each layout's root must be a BaseSmartMessageView,
     * or the setData cast throws. The view is given the card built for the entity.
     */
    public View createView(IMCardEntity entity, View view){
        View resultView = null;
        if(entity != null){
            if(entity.isKnownCard()){
                // 71: 插件卡片
                if(entity.getType() == 71){
                    if(view == null || !(view instanceof SmartMessagePluginView)){
                        resultView = inflater.inflate(R.layout.view_smart_message_im_plugin, null);
                    }else{
                        resultView = view;
                    }
                } else {
                    if(view == null || !(view instanceof SmartMessageNormalView)){
                        resultView = inflater.inflate(R.layout.view_smart_message_im_normal, null);
                    }else{
                        resultView = view;
                    }
                }
            }else{
                if(view == null || !(view instanceof SmartMessageUnknowView)){
                    resultView = inflater.inflate(R.layout.view_smart_message_im_unknow, null);
                }else{
                    resultView = view;
                }
            }

            ((BaseSmartMessageView)resultView).setData(CardFactoryRegistry.getInstance().createCard(entity));
        }
        return resultView;
    }


    /**
     * Returns an unknown-card view with no entity data set on it.
     */
    public View createUnknownView(){
        View resultView = inflater.inflate(R.layout.view_smart_message_im_unknow, null);
        return resultView;
    }



}
