// Text record (not built): the IronSource branch (com.ironsource.bb) merged into MultiClickListener; nothing builds kind 2.
            case 2:
                /**
                 * obj must be a bb and obj2 a bb.b_2, or the casts throw.
                 */
                bb.b((bb) obj, (bb.b_2) obj2, view);
                return;
