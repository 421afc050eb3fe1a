/*
 * Shows a license-agreement screen: a header with a back button and title, and a TextView filled
 * with fixed agreement text. initView looks up views in the layout set by setContentView, and
 * initListener and initData then use those views, so the calls must run in that order. Tapping the
 * back button closes the activity.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 客户端软件授权协议 界面
 */
public class ClientSideProtocolActivity extends BaseActivity {
    private ImageView iv_header_back;
    private TextView tv_protocol;

    @Override
    public void setContentView() {
        // 去除标题状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    public void initView() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        // The title view is only needed once to set its text, so it is kept as a local rather than
        // a field.
        TextView header_title = (TextView) findViewById(R.id.tv_header_title);
        header_title.setText("软件许可协议");
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
    }

    /**
     * Registering this activity as the click listener sends the back-button tap to onClick below.
     */
    @Override
    public void initListener() {
        // 返回按钮监听
        iv_header_back.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The agreement is one string: newline pairs split the sections, and single newlines split
        // the numbered clauses.
        String str="用户许可协议\n\n" +
                "一、软件使用协议\n" +
                "  本协议是用户 (自然人、法人或社会团体)与示例软件集团（以下简称“本公司”）之间关于“参餐”软件产品（以下简称“本软件产品”）的法律协议。一旦安装、复制或以其他方式使用本软件产品，即表示同意接受协议各项条件的约束。如果用户不同意协议的条件，请不要使用本软件产品。\n\n" +
                "二、软件产品保护条款\n" +
                "  1）本软件产品之著作权及其它知识产权等相关权利或利益（包括但不限于现已取得或未来可取得之著作权、专利权、商标权、营业秘密等）皆为本公司所有。本软件产品受中华人民共和国版权法及国际版权条约和其他知识产权法及条约的保护。用户仅获得本软件产品的非排他性使用权。\n" +
                "  2）用户不得：删除本软件及其他副本上一切关于版权的信息；对本软件进行反向工程，如反汇编、反编译等；\n" +
                "   3）本软件产品以现状方式提供，本公司不保证本软件产品能够或不能够完全满足用户需求，在用户手册、帮助文件、使用说明书等软件文档中的介绍性内容仅供用户参考，不得理解为对用户所做的任何承诺。本公司保留对软件版本进行升级，对功能、内容、结构、界面、运行方式等进行修改或自动更新的权利。\n" +
                "  4）为了更好地服务于用户，或为了向用户提供具有个性的信息内容的需要，本软件产品可能会收集、传播某些信息，但本公司承诺不向未经授权的第三方提供此类信息，以保护用户隐私。\n" +
                "  5）使用本软件产品由用户自己承担风险，在适用法律允许的最大范围内，本公司在任何情况下不就因使用或不能使用本软件产品所发生的特殊的、意外的、非直接或间接的损失承担赔偿责任。即使已事先被告知该损害发生的可能性。 \n" +
                "  6）本公司定义的信息内容包括：文字、软件、声音；本公司为用户提供的商业信息，所有这些内容受版权、商标权、和其它知识产权和所有权法律的保护。所以，用户只能在本公司授权下才能使用这些内容，而不能擅自复制、修改、编撰这些内容、或创造与内容有关的衍生产品。\n" +
                "  7）如果您未遵守本协议的任何一项条款，本公司有权立即终止本协议，并保留通过法律手段追究责任。\n\n" +
                "三、本公司具有对以上各项条款内容的最终解释权和修改权。如用户对本公司的解释或修改有异议，应当立即停止使用本软件产品。用户继续使用本软件产品的行为将被视为对本公司的解释或修改的接受。\n\n" +
                "四、因本协议所发生的纠纷，双方同意按照中华人民共和国法律，由本公司所在地的有管辖权的法院管辖。\n\n" +
                "示例软件集团";
        tv_protocol.setText(str);
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled. Any other view id falls through to default and
        // does nothing.
        switch (v.getId()) {
            // 返回
            case R.id.iv_header_back:
                finish();
                break;
            default:
                break;
        }
    }
}
