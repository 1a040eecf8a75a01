/*
 * Shows one introduction page. The factory stores a page key and a flag in the arguments, onCreate
 * reads them back, and initView picks the page image from the key and shows the go-next text only
 * when the flag is set. Tapping that text opens the main screen and then ends the introduction
 * activity.
 */
package cn.peldedor.bianlixing.ui.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.ui.MainActivity;

public class IntroduceFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page key, expected to be "0", "1" or "2"; any other value leaves the image unset.
     */
    private String mParam1;
    /**
     * Whether this page shows the go-next text; read as false when the stored value is absent.
     */
    private Boolean mParam2;
    private ImageView ivImg;
    private TextView tvGoNext;

    public IntroduceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IntroduceFragment.
     */
    public static IntroduceFragment newInstance(String param1, boolean param2) {
        // The values travel in the arguments Bundle, so they survive the fragment being recreated
        // through its empty constructor.
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and initView would then throw when switching on
        // the key.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getBoolean(ARG_PARAM2,false);
        }
    }

    @Override
    protected void initView() {
        ivImg = (ImageView) rootView.findViewById(R.id.ivImg);
        tvGoNext = (TextView) rootView.findViewById(R.id.tvGoNext);

        switch (mParam1) {
            case "0":
                ivImg.setImageResource(R.mipmap.bg_introduce_one);
                break;

            case "1":
                ivImg.setImageResource(R.mipmap.bg_introduce_two);
                break;

            case "2":
                ivImg.setImageResource(R.mipmap.bg_introduce_three);
                break;

            default:
                break;
        }

        // Only the fragment built with true, the third page in IntroduceActivity, shows the
        // button.
        tvGoNext.setVisibility(mParam2 ? View.VISIBLE : View.GONE);
        // tvGoNext is the only view given this fragment as its click listener here, and
        // singleClick acts without checking which view was tapped.
        tvGoNext.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
        // MainActivity is started first; the next line then ends IntroduceActivity through the
        // application-wide lifecycle callbacks object.
        startActivity(new Intent(getContext(), MainActivity.class));
        BlxApplication.mLifecycleCallbacks.finishTarget(IntroduceActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {

    }
}
